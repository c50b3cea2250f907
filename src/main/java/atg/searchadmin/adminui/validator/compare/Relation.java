package atg.searchadmin.adminui.validator.compare;

/**
 * <p>
 * Basic relations for {@link Comparable}.
 * </p>
 */
public enum Relation {
	/** Equal. */
	EQ,
	/** Not equal. */
	NE,
	/** Great than. */
	GT,
	/** Less than. */
	LT,
	/** Great than or equal. */
	GE,
	/** Less than or equal. */
	LE;

	/**
	 * @return True for {@link #EQ EQ}, {@link #GT GT} and {@link #LT LT}. 
	 */
	public boolean isStrict() {
		return EQ.equals(this) || GT.equals(this) || LT.equals(this);
	}

	/**
	 * Returns complementary relation. For example
	 * {@link #LT LT} is {@link #GE GE} complementary relation.
	 * @return Not <code>null</code>.
	 */
	public Relation negate() {
		switch (this) {
			case EQ:
				return NE;
			case NE:
				return EQ;
			case GT:
				return LE;
			case LT:
				return GE;
			case GE:
				return LT;
			case LE:
				return GT;	
			default:
				throw new AssertionError("Not all enum values covered");			
		}
	}
	
	/**
	 * @return Byte instance of this comparison. If object not in value of allowed Relations, null return.
	 */
	public Byte toByte() {
		switch (this) {
			case EQ:
				return (byte)0;
			case GT:
				return (byte)1;
			case LT:
				return (byte)-1;
			// NE, GE and LE hold for two outcomes each, so no single value fits them.
			default:
				return null;
		}
	}
	
	/**
	 * @param pCompareResult Result of a <code>compareTo</code>-like comparison.
	 * @return True if the comparison result satisfies this relation.
	 */
	public boolean isRelationHolds(int pCompareResult) {
		// compareTo may return any int, such as 7 or -3, so the result is clamped to 1, 0 or -1 to
		// match toByte values.
		if (pCompareResult > 0)
			pCompareResult = 1;
		else 
		if (pCompareResult < 0)
			pCompareResult = -1;
		
		Byte byteValue = toByte();
		
		if (byteValue != null) 
			return pCompareResult == byteValue;
		else
			return pCompareResult != negate().toByte();
	}
}
