package atg.searchadmin.adminui.sort.comparator;

/**
 * Typed transformers which ignore null values in the incoming object bean.
 * <p>
 * The list of {@link atg.searchadmin.adminui.sort.comparator.TypedTransformer} are tried in order of the list. If non-null value is returned
 * then it is transformed value.
 * <p>
 * Example of using is:
 * 
 * <pre>
 * NotNullTransformerList&lt;If&gt; filter = new NotNullTransformerList&lt;If&gt;(new BeanPropertyTransformer(&quot;&lt;? extends If&gt;&quot;, &quot;filter&quot;), new BeanPropertyTransformer(&quot;
 * &lt;? extends If&gt;&quot;, &quot;childR&quot;));
 * </pre>
 * 
 * <p><span class="codeHeader">&nbsp;Property Descriptions&nbsp;</span>
 * <p><li><span class="codeBold"><span class="propOverride">transformers</span>&nbsp;</span>
 * Indexed list of {@link atg.searchadmin.adminui.sort.comparator.TypedTransformer} which should be tried.</li>
 * 
 * @param T Type of value returning action. 
 * 
 */
public class NotNullTransformerList<T> implements TypedTransformer<T> {

    /**
     * Version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/sort/comparator/NotNullTransformerList.java#2 $$Change: 651448 $";

    private TypedTransformer<T>[] mTransformers;

    /**
     * Indexed list of {@link atg.searchadmin.adminui.sort.comparator.TypedTransformer} which should be tried.
     * 
     * @return optional list of transformers
     */
    public TypedTransformer<T>[] getTransformers() {
        return mTransformers;
    }

    /**
     * Modifies {@link #getTransformers()}.
     */
    public void setTransformers(TypedTransformer<T>... transformers) {
        this.mTransformers = transformers;
    }

    public NotNullTransformerList(TypedTransformer<T>... transformers) {
        this.mTransformers = transformers;
    }

    /**
     * @return not null value trough all transformers or null
     */
    public T transform(Object input) {
        // Transformers are tried in array order and the first non-null result wins, so earlier
        // entries take precedence over later ones. An empty array yields null. A null array throws
        // NullPointerException here.
        for (TypedTransformer<T> transf : getTransformers()) {
            Object val = transf.transform(input);
            if (val != null) {
                // Unchecked cast: a value of another type is only detected where the caller uses
                // it as T.
                return (T) val;
            }
        }
        // Reached when every transformer returned null, or there were none.
        return null;
    }
}
