package atg.searchadmin.adminui.tablemodel;

/**
 * This bean describes a table column.
 */
public class ColumnBean {
    /**
     * Class version string.
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/tablemodel/ColumnBean.java#2 $$Change: 651448 $";

    /**
     * Every property starts as null, and each setter stores its argument as given. Nothing here
     * checks, trims or parses a value.
     */
    private String mTitle;
    private String mMessageEA;
    private String mType;
    private String mName;
    /**
     * Width is held as text rather than a number, so any value, such as a percentage, passes
     * through unchanged.
     */
    private String mWidth;
    private String mHeaderContent;

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param pName The name to set.
	 */
	public void setName(String pName) {
		this.mName = pName;
	}


	/**
	 * @return Returns the messageEA.
	 */
	public String getMessageEA() {
		return mMessageEA;
	}

	/**
	 * @param pMessageEA The messageEA to set.
	 */
	public void setMessageEA(String pMessageEA) {
		this.mMessageEA = pMessageEA;
	}


	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * @param pTitle The title to set.
	 */
	public void setTitle(String pTitle) {
		this.mTitle = pTitle;
	}

        /**
         * @return Returns the type.
         */
        public String getType() {
                return mType;
        }

        /**
         * Set column type.
         * @param pType Table model column type
         */
        public void setType(String pType) {
                this.mType = pType;
        }

        /**
         * @return Returns the columnWidth.
         */
        public String getWidth() {
                return mWidth;
        }

        /**
         * Set column width.
         * @param pWidth Column width attribute
         */
        public void setWidth(String pWidth) {
                this.mWidth = pWidth;
        }
	/**
	 * Get header content.
	 * @return header content
	 */
	public String getHeaderContent() {
		return mHeaderContent;
	}

	/**
	 * Set the header content.
	 * @param pHeaderContent header content
	 */
	public void setHeaderContent(String pHeaderContent) {
		this.mHeaderContent = pHeaderContent;
	}
}
