/*
 * Holds the SQLite table names the app works with as string constants, plus static helpers that
 * empty those tables by running plain DELETE statements through SQLiteUtils.execSql. Each helper
 * builds its SQL by appending a constant to "DELETE FROM ", so changing a value here changes every
 * clear operation that uses it. The two bulk helpers walk hard-coded lists in the same order and
 * differ only in that deleteAllTableData also clears ID_CARDS. ACTIVITY_LOG is the one constant
 * neither list clears. A DELETE without a WHERE clause removes rows but keeps each table and its
 * schema, so nothing has to be re-created afterwards.
 */
package utils;

import rc.lifebee.activeandroid.util.SQLiteUtils;

/**
 * Only static members are shown, so callers use the constants and helpers without creating an
 * instance.
 */
public class DbTables {

    public static final String REMINDER = "reminder"; // reminder
    /**
     * The casing differs from the upper-case values around it, but SQLite matches unquoted table
     * names without regard to ASCII case, so the casing does not change which table a DELETE
     * reaches.
     */
    public static final String ALARM_REGISTER = "alarmRegister";
    public static final String ALLERGY = "ALLERGY"; // allergy
    public static final String CLINIC_CARD = "CLINIC_CARD"; // clinic card
    public static final String CONTACTS = "CONTACTS"; // contacts
    public static final String DEVICES = "DEVICES"; // devices
    public static final String DOCUMENTS = "DOCUMENTS"; // documentation
    public static final String DRUGS = "DRUGS"; //  drug


    /**
     * DRUG_DB and DRUG_DB_TEMP are two separate tables, and each bulk helper clears both; use
     * deleteTable to empty only one of them.
     */
    public static final String DRUG_DB = "DrugDb"; // drug data base
    public static final String DRUG_DB_TEMP = "DrugDbTemp"; // temporary drug data base

    /**
     * These three home lab tables are cleared in the order HOME_LAB, SUB_TEST, HOME_LAB_RESULTS in
     * both bulk lists.
     */
    public static final String SUB_TEST = "subTest"; // home lab data
    public static final String HOME_LAB_RESULTS = "homeLabResults"; // home lab data
    public static final String HOME_LAB = "homeLab"; // home lab data
    public static final String MODULE_LOCK = "moduleLock"; // module lock

    /**
     * Declared apart from DEVICES and DEVICE_STATUS, but each bulk helper clears all three.
     */
    public static final String FIELD_STRENGTH = "fieldstrength"; // devices


    public static final String FEEDBACK = "FeedBack"; // feedback data base
    public static final String HEALTH_INFO = "HealthInfo"; // health info
    public static final String INSURANCE = "insurance"; // insurance
    public static final String MAPPER = "mapper"; //  mapper
    public static final String MENU_TEST_MODEL = "menuTestModel"; //  menu test
    public static final String MORE_TEST = "moretest"; //  more test
    public static final String NOTES = "notes"; // notes
    public static final String SCHEDULE = "schedule"; // schedule
    public static final String TEST_MODEL = "testModel"; //  test model
    public static final String TEST_MASTER = "TestMaster"; //  test master
    public static final String USER = "user"; // user data
    public static final String VACCINE_USER = "VaccineUser"; // vaccine user data
    public static final String PERMISSIONS = "Permissions"; // Permissions
    public static final String ID_CARDS = "id_cards"; // id cards

    //ACTIVITY LOG:::::::::::::::::::::::::::

    public static final String ACTIVITY_LOG = "activityLog";  //activityLog
    /**
     * Its value differs from HOME_LAB_RESULTS, so it is a separate table and has its own line in
     * both bulk lists.
     */
    public static final String HL_TEST_RESULTS = "homeLabTestResults"; //  homeLabTestResults
    public static final String DEVICE_STATUS = "devstatus"; // devices



  //Devices TABLES::::::::::::::::::::::::::::

    public static final  String CUSTOM_TAKE_DRINK = "c_take_drink" ;
    /**
     * Custom and default variants are separate tables, and each one has its own DELETE in the bulk
     * lists.
     */
    public static final  String DEFAULT_TAKE_DRINK = "d_take_drink" ;
    public static final  String CUSTOM_TAKE_BREAK = "c_take_break" ;
    public static final  String DEFAULT_TAKE_BREAK = "d_take_break" ;

    public static final  String DEFAULT_TAKE_DRINK_RECORD = "d_take_drink_rec" ;
    public static final  String DEFAULT_TAKE_BREAK_RECORD = "d_take_break_rec" ;

    /**
     * Code reaches this table only through this constant, so queries get the table whose name
     * starts with s_, not d_.
     */
    public static final  String DEFAULT_TAKE_DRINK_SAVED = "s_take_drink" ;



    /**
     * Removes every row of the named table and keeps the table itself. The argument is joined into
     * the SQL unquoted, so it must be a bare table name: passing NOTES gives DELETE FROM notes.
     */
    public static void deleteTable(String table) {

        SQLiteUtils.execSql("DELETE FROM " + table);
    }

    /**
     * Runs 38 DELETE statements one after another, one for each constant except ACTIVITY_LOG,
     * ending with ID_CARDS. The statements are separate calls, so if one throws, the tables after
     * it keep their rows.
     */
    public static void deleteAllTableData() {



        SQLiteUtils.execSql("DELETE FROM "+ REMINDER);
        SQLiteUtils.execSql("DELETE FROM " + ALLERGY);
        SQLiteUtils.execSql("DELETE FROM " + CLINIC_CARD);
        SQLiteUtils.execSql("DELETE FROM " + CONTACTS);
        SQLiteUtils.execSql("DELETE FROM " + DEVICES);
        SQLiteUtils.execSql("DELETE FROM " + DOCUMENTS);
        SQLiteUtils.execSql("DELETE FROM " + DRUG_DB);
        SQLiteUtils.execSql("DELETE FROM " + DRUG_DB_TEMP);
        SQLiteUtils.execSql("DELETE FROM " + DRUGS);
        SQLiteUtils.execSql("DELETE FROM " + FEEDBACK);
        SQLiteUtils.execSql("DELETE FROM " + HEALTH_INFO);
        SQLiteUtils.execSql("DELETE FROM " + INSURANCE);
        SQLiteUtils.execSql("DELETE FROM " + MAPPER);
        SQLiteUtils.execSql("DELETE FROM " + MENU_TEST_MODEL);
        SQLiteUtils.execSql("DELETE FROM " + MORE_TEST);
        SQLiteUtils.execSql("DELETE FROM " + NOTES);
        SQLiteUtils.execSql("DELETE FROM " + SCHEDULE);
        SQLiteUtils.execSql("DELETE FROM " + TEST_MODEL);
        SQLiteUtils.execSql("DELETE FROM " + TEST_MASTER);
        SQLiteUtils.execSql("DELETE FROM " + USER);
        SQLiteUtils.execSql("DELETE FROM " + HOME_LAB);
        SQLiteUtils.execSql("DELETE FROM " + SUB_TEST);
        SQLiteUtils.execSql("DELETE FROM " + HOME_LAB_RESULTS);
        SQLiteUtils.execSql("DELETE FROM " + ALARM_REGISTER);
        SQLiteUtils.execSql("DELETE FROM " + VACCINE_USER);
        SQLiteUtils.execSql("DELETE FROM " + PERMISSIONS);
        SQLiteUtils.execSql("DELETE FROM " + HL_TEST_RESULTS);
        SQLiteUtils.execSql("DELETE FROM " + MODULE_LOCK);
        SQLiteUtils.execSql("DELETE FROM " + CUSTOM_TAKE_DRINK);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_DRINK);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_DRINK_SAVED);
        SQLiteUtils.execSql("DELETE FROM " + DEVICE_STATUS);
        SQLiteUtils.execSql("DELETE FROM " + FIELD_STRENGTH);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_BREAK);
        SQLiteUtils.execSql("DELETE FROM " + CUSTOM_TAKE_BREAK);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_DRINK_RECORD);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_BREAK_RECORD);
        // ID_CARDS is cleared only here and not in updateAllTableData.
        SQLiteUtils.execSql("DELETE FROM "+ ID_CARDS);


    }

    /**
     * Clears the same tables, in the same order, as deleteAllTableData except ID_CARDS, so id card
     * rows survive. It only deletes rows and writes nothing back.
     */
    public static void updateAllTableData() {



        SQLiteUtils.execSql("DELETE FROM "+ REMINDER);
        SQLiteUtils.execSql("DELETE FROM " + ALLERGY);
        SQLiteUtils.execSql("DELETE FROM " + CLINIC_CARD);
        SQLiteUtils.execSql("DELETE FROM " + CONTACTS);
        SQLiteUtils.execSql("DELETE FROM " + DEVICES);
        SQLiteUtils.execSql("DELETE FROM " + DOCUMENTS);
        SQLiteUtils.execSql("DELETE FROM " + DRUG_DB);
        SQLiteUtils.execSql("DELETE FROM " + DRUG_DB_TEMP);
        SQLiteUtils.execSql("DELETE FROM " + DRUGS);
        SQLiteUtils.execSql("DELETE FROM " + FEEDBACK);
        SQLiteUtils.execSql("DELETE FROM " + HEALTH_INFO);
        SQLiteUtils.execSql("DELETE FROM " + INSURANCE);
        SQLiteUtils.execSql("DELETE FROM " + MAPPER);
        SQLiteUtils.execSql("DELETE FROM " + MENU_TEST_MODEL);
        SQLiteUtils.execSql("DELETE FROM " + MORE_TEST);
        SQLiteUtils.execSql("DELETE FROM " + NOTES);
        SQLiteUtils.execSql("DELETE FROM " + SCHEDULE);
        SQLiteUtils.execSql("DELETE FROM " + TEST_MODEL);
        SQLiteUtils.execSql("DELETE FROM " + TEST_MASTER);
        SQLiteUtils.execSql("DELETE FROM " + USER);
        SQLiteUtils.execSql("DELETE FROM " + HOME_LAB);
        SQLiteUtils.execSql("DELETE FROM " + SUB_TEST);
        SQLiteUtils.execSql("DELETE FROM " + HOME_LAB_RESULTS);
        SQLiteUtils.execSql("DELETE FROM " + ALARM_REGISTER);
        SQLiteUtils.execSql("DELETE FROM " + VACCINE_USER);
        SQLiteUtils.execSql("DELETE FROM " + PERMISSIONS);
        SQLiteUtils.execSql("DELETE FROM " + HL_TEST_RESULTS);
        SQLiteUtils.execSql("DELETE FROM " + MODULE_LOCK);
        SQLiteUtils.execSql("DELETE FROM " + CUSTOM_TAKE_DRINK);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_DRINK);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_DRINK_SAVED);
        SQLiteUtils.execSql("DELETE FROM " + DEVICE_STATUS);
        SQLiteUtils.execSql("DELETE FROM " + FIELD_STRENGTH);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_BREAK);
        SQLiteUtils.execSql("DELETE FROM " + CUSTOM_TAKE_BREAK);
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_DRINK_RECORD);
        // The list ends without ID_CARDS. A new table that should be emptied in both cases has to
        // be added to both methods.
        SQLiteUtils.execSql("DELETE FROM " + DEFAULT_TAKE_BREAK_RECORD);


    }



}
