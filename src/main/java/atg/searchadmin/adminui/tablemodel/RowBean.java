package atg.searchadmin.adminui.tablemodel;

import java.util.LinkedList;
import java.util.List;

/**
 * This bean describes a matrix row.
 */
public class RowBean implements CurrentRowDeterminant {

	/**
	 * Class version string.
	 */
	public static final String CLASS_VERSION = 
		"$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/tablemodel/RowBean.java#2 $$Change: 651448 $";
	private List<String> mCells = new LinkedList<String>();
	/**
	 * Rows are unmarked unless a caller sets this flag.
	 */
	private boolean mCurrentRowInTable=false;
	
	/**
	 * @return true if this row should have "current row" mark on it
	 */
	public boolean isCurrentRowInTable() {
		return mCurrentRowInTable;
	}
	/**
	 * Set new value of current-row flag
	 * @param pCurrentRowInTable new value
	 */
	public void setCurrentRowInTable(boolean pCurrentRowInTable) {
		this.mCurrentRowInTable=pCurrentRowInTable;
	}
	/**
	 * Returns the live list, not a copy, so TableBean.addCell appends cells here directly in
	 * insertion order.
	 */
	public List<String> getCells() {
		return mCells;
	}
}
