package atg.searchadmin.adminui.tablemodel;

/**
 * This interface may be implemented by row data classes to give 
 * information about which row is "current".
 * Implementing this interface is optional. However, if it is not implemented,
 * the table bean can not determine current table row.
 */
public interface CurrentRowDeterminant {

	/**
	 * Class version string.
	 */
	public static final String CLASS_VERSION = 
		"$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/tablemodel/CurrentRowDeterminant.java#2 $$Change: 651448 $";

	/**
	 * @return true if current row must be displayed in table
	 */
	public boolean isCurrentRowInTable();

}
