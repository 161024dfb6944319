// Stand-in for LitePal (org.litepal): the base of a stored model.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    private transient long baseObjId;

    /** Saves this model as a new row (or its own row once saved). */
    public boolean save() {
        baseObjId = LitePal.saveRow(this, baseObjId);
        return true;
    }

    /** Overwrites the row with this id by this model's values; returns the rows changed. */
    public int update(long id) {
        if (!LitePal.exists(getClass(), id)) return 0;
        LitePal.saveRow(this, id);
        return 1;
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    public void assignBaseObjId(long id) {
        baseObjId = id;
    }
}
