// Stand-in for the platform's EntryGrid: an entry grid and the row indexes selected in it.
package kd.bos.form.control;

public class EntryGrid extends Control {
    private final int[] selectRows;

    public EntryGrid(String key, int... selectRows) {
        super(key);
        this.selectRows = selectRows;
    }

    public int[] getSelectRows() {
        return selectRows;
    }
}
