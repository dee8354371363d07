package rc.lifebee.activeandroid.query;

import rc.lifebee.activeandroid.Model;

/**
 * Start of a delete: {@code new Delete().from(SomeModel.class).where("col = ?", v).execute()}.
 */
public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true, false);
    }
}
