/*
 * Computes redundancy as whole CPUs per required search engine, minus one; the division is
 * integer, so 8 CPUs and 3 engines give 2-1=1.
 */
package atg.searchadmin.adminui.util;

public class DeploymentPlanHelper {

	/** Class version string. */
	  public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/util/DeploymentPlanHelper.java#2 $$Change: 651448 $";
	  public static double calculateRedundancy(int pCpuCount, int pSearchEnginesRequired)
	  {
		  return Math.floor(pCpuCount/pSearchEnginesRequired)-1;
	  }

}
