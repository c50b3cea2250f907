/*
 * An ArrayList of JSF table rows whose get does not throw for an out-of-range index: a negative
 * index returns the new-line bean given to the constructor, and an index past the end creates a
 * fresh bean through mBeanClass's no-argument constructor and appends it.
 */
package atg.searchadmin.adminui.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Table bean collection used to collect the data for the JSF tables
 */
public class TableBeansCollection<T> extends ArrayList<T> {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/TableBeansCollection.java#2 $$Change: 651448 $";

  /**
   * Class instantiated in collection 
   */
  private Class<T> mBeanClass;

  /** 
   * New line bean
   */
  private T mNewLineBean; 


  public TableBeansCollection( int pInitialCapacity, Class<T> pBeanClass, T pNewLineBean ) {
    super(pInitialCapacity);
    
    mNewLineBean = pNewLineBean;
    mBeanClass = pBeanClass;
  }

  public TableBeansCollection( List<T> pList, Class<T> pBeanClass, T pNewLineBean ) {
    super(pList);
    
    mNewLineBean = pNewLineBean;
    mBeanClass = pBeanClass;
  }

  public TableBeansCollection( Class<T> pBeanClass, T pNewLineBean ) {
    super();
    
    mBeanClass = pBeanClass;
    mNewLineBean = pNewLineBean;
  }

  @Override
  public T get( int pIndex ) {
    
    // Negative indexes never touch the list and always return the same mNewLineBean instance.
    if (pIndex < 0)
      return mNewLineBean;
    
    T bean = null;
    
    if (pIndex < size())
      bean = super.get( pIndex );
    
    if (null == bean) {
      bean = null;
      try {
        bean = mBeanClass.newInstance();
      } catch ( InstantiationException e ) {
      } catch ( IllegalAccessException e ) {}
      
      
      // The bean goes onto the end of the list, so with size 3, get(3) appends at index 3, returns
      // that bean, and the size becomes 4.
      add( bean );
    }
    
    return bean;
  }
}
