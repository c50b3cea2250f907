package atg.searchadmin.adminui.tablemodel;

import java.util.LinkedList;
import java.util.List;

/**
 * This bean describes a table.
 */
public class TableBean {
	/**
	 * Class version string.
	 */
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/tablemodel/TableBean.java#2 $$Change: 651448 $";

	private List<ColumnBean> mColumns;
	private List<RowBean> mRows;
	private String mHeader;
	private String mFooter;
	private String mEmptyMessage;
	private RowBean mCurrentRow;
	private String mSortField;
	private String mSortMode;
	private String mTableId;
	private String mOnSort;

    /**
     * Get currently sorted field.
     * @return currently sorted field
     */
    public String getSortField() {
        return mSortField;
    }
    /**
     * Set sort field.
     * @param pSortField field to sort by
     */
    public void setSortField(String pSortField) {
        mSortField = pSortField;
    }
    /**
     * Get current sort mode.
     * @return sort mode
     */
    public String getSortMode() {
        return mSortMode;
    }
    /**
     * Set sort mode.
     * @param pSortMode sort mode to use
     */
    public void setSortMode(String pSortMode) {
        mSortMode = pSortMode;
    }

    /**
     * Set the message to display if table is empty.
     *
     * @param pEmptyMessage the message to display if table contains no rows of data
     */
    public void setEmptyMessage(String pEmptyMessage) {
        this.mEmptyMessage = pEmptyMessage;
    }

    /**
     * Get the empty message.
     * @return the empty message.
     */
    public String getEmptyMessage() {
        return mEmptyMessage;
    }

    /**
     * Get the table columns.
     * @return table columns
     */
    public List<ColumnBean> getColumns() {
        return mColumns;
    }
    /**
     * Get columns count.
     * @return number of columns
     */
    public int getColumnsCount() {
    	// The columns list is created on the first addColumn call, so calling this before any
    	// column is added throws NullPointerException.
    	return mColumns.size();
    }

    /**
     * Get table rows.
     * @return table rows
     */
    public List<RowBean> getRows() {
        // Stays null until the first newRow call, so callers must handle null rather than an empty
        // list.
        return mRows;
    }
    /**
     * Get the header text to display in table.
     * @return the header
     */
    public String getHeader() {
        return mHeader;
    }
    /**
     * Sets table header.
     * @param pHeader table header
     */
    public void setHeader(String pHeader) {
        this.mHeader = pHeader;
    }
    /**
     * Get the footer text to display in table.
     * @return the footer
     */
    public String getFooter() {
        return mFooter;
    }
    /**
     * Set the footer text to display in table.
     * @param pFooter the footer
     */
    public void setFooter(String pFooter) {
        this.mFooter = pFooter;
    }

    /**
     * Start a new row.
     * @param pRow data from current row
     */
    public void newRow(Object pRow) {
    	if(mRows==null) {
    		mRows=new LinkedList<RowBean>();
    	}
		// The new row becomes the target of every later addCell until the next newRow call. It is
		// appended at once, so a row with no cells still counts.
		mCurrentRow = new RowBean();
		// Data that does not implement the interface, null included, leaves the row unmarked
		// because the flag defaults to false.
		if(pRow instanceof CurrentRowDeterminant) {
			mCurrentRow.setCurrentRowInTable(((CurrentRowDeterminant) pRow).isCurrentRowInTable());
		}
		mRows.add(mCurrentRow);
    }

    /**
     * Add a column to a table-model.
     * @param pColumn to add to table
     */
    public void addColumn(ColumnBean pColumn) {
    	// Created lazily, so a table with no columns reports null from getColumns.
    	if(mColumns==null) {
    		mColumns=new LinkedList<ColumnBean>();
    	}
    	mColumns.add(pColumn);
    }

    /**
     * Add HTML cell content for a column.
     * @param pHtml the cell content
     */
    public void addCell(String pHtml) {
    	// Requires a prior newRow call, otherwise mCurrentRow is null. Cells line up with columns
    	// only by position, and their count is not checked against the columns.
    	mCurrentRow.getCells().add(pHtml);
    }

    /**
     * Current table id
     * @return table id
     */
    public String getTableId() {
        return mTableId;
    }

    /**
     * set table id
     * @param pTableId table id to update with
     */
    public void setTableId(String pTableId) {
        mTableId = pTableId;
    }

    /**
     * Get the variable used for sorting.
     * @return variable used for sorting
     */
    public String getOnSort() {
        return mOnSort;
    }

    /**
     * Set variable used to update on sortable columns.
     * @param pOnSort sort variable
     */
    public void setOnSort(String pOnSort) {
        mOnSort = pOnSort;
    }


}
