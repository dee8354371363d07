/*
 * Holds only the DISTINCT choice; from() passes it, with delete off, to a new From that builds and
 * runs the query.
 */
package rc.lifebee.activeandroid.query;

import rc.lifebee.activeandroid.Model;

/**
 * Start of a query: {@code new Select().from(SomeModel.class).where("col = ?", v).execute()}.
 */
public final class Select {

    private boolean distinct;

    public Select() {
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false, distinct);
    }
}
