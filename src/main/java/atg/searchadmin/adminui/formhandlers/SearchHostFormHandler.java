package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.Configuration;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

import org.apache.commons.validator.ValidatorException;

/**
 * Form handler for the edit search host pages.
 * 
 * The search host is identified by the "hostId" request parameter.
 * 
 */
public class SearchHostFormHandler extends SearchAdminFormHandler {

	/**
	 * A revision number.
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SearchHostFormHandler.java#2 $$Change: 651448 $";

	/**
	 * Request parameter that initialize reads the host id from; the same id is used again by
	 * handleSave through getHostId.
	 */
	private static final String HOST_ID_PARAMETER_NAME = "hostId";
	private String mEnvironmentId;
	private String mHostId;
	private boolean mDefaultWorkingDirectory;
	private boolean mDefaultPortNumbers;
	private int mDefaultStartPort;
	private int mDefaultEndPort;
	private String mDefaultWorkingDirectoryPath;
	private boolean mDefaultLaunchServicePort;
	private boolean mDefaultLaunchServiceName;
	private boolean mDefaultLaunchServiceProtocol;
	private String mWorkingDirectoryPath;
	private String mPortRangeFrom;
	private String mPortRangeTo;
	private String mMaximumSearchEngines;
	private String mSort;
	private String mLaunchServicePort;
	private String mLaunchServiceName;
	private String mLaunchServiceProtocol;
	private int mDefaultLaunchServicePortVal;
	private String mDefaultLaunchServiceNameVal;
	private String mDefaultLaunchServiceProtocolVal;

	private int mCpuCount;
	private String mOsName;
	private String mOsArchitecture;
	private String mOsVersion;
	private String mEnvironmentType;

	/**
	 * Returns a count of the number of physical CPUs available for the host.
	 * @return an integer
	 */
	public int getCpuCount() {
		return mCpuCount;
	}

	/**
	 * Sets the number of physical CPUs available for the host.
	 * @param pCpuCount the number of CPUs
	 */
	public void setCpuCount(int pCpuCount) {
		mCpuCount = pCpuCount;
	}

	/**
	 * Returns the platform's operating system name.
	 * @return a string
	 */
	public String getOsName() {
		return mOsName;
	}

	/**
	 * Sets the operating system name.
	 * @param pOsName the operating system name to set
	 */
	public void setOsName(String pOsName) {
		this.mOsName = pOsName;
	}

	/**
	 * Returns the platform's operating system architecture.
	 * @return a string
	 */
	public String getOsArchitecture() {
		return mOsArchitecture;
	}

	/**
	 * Sets the operating system architecture.
	 * @param pOsArchitecture the operating system architecture
	 */
	public void setOsArchitecture(String pOsArchitecture) {
		this.mOsArchitecture = pOsArchitecture;
	}

	/**
	 * Returns the platform's operating system version.
	 * @return a string
	 */
	public String getOsVersion() {
		return mOsVersion;
	}

	/**
	 * Sets the operating system version.
	 * @param pOsVersion the operating system version
	 */
	public void setOsVersion(String pOsVersion) {
		this.mOsVersion = pOsVersion;
	}

	/**
	 * Returns the default working directory path for a search host.
	 * 
	 * @return a String containing the default working directory path
	 */
	public String getDefaultWorkingDirectoryPath(){
		return mDefaultWorkingDirectoryPath;
	}

	/**
	 * Sets the default working directory path for a search host.
	 * 
	 * @param pDefaultWorkingDirectoryPath a string containing the default working directory path
	 */
	public void setDefaultWorkingDirectoryPath(String pDefaultWorkingDirectoryPath){
		mDefaultWorkingDirectoryPath = pDefaultWorkingDirectoryPath;
	}

	/**
	 * Get default launch service port number.
	 *
	 * @return the defaultLaunchServicePortVal
	 */
	public int getDefaultLaunchServicePortVal() {
		return mDefaultLaunchServicePortVal;
	}

	/**
	 * Set default launch service port number.
	 *
	 * @param pDefaultLaunchServicePortVal the defaultLaunchServicePortVal to set
	 */
	public void setDefaultLaunchServicePortVal(int pDefaultLaunchServicePortVal) {
		this.mDefaultLaunchServicePortVal = pDefaultLaunchServicePortVal;
	}

	/**
	 * Gets the default launch service name value.
	 *
	 * @return the defaultLaunchServiceNameVal
	 */
	public String getDefaultLaunchServiceNameVal() {
		return mDefaultLaunchServiceNameVal;
	}

	/**
	 * Sets the default launch service name value.
	 *
	 * @param pDefaultLaunchServiceNameVal the defaultLaunchServiceNameVal to set
	 */
	public void setDefaultLaunchServiceNameVal(String pDefaultLaunchServiceNameVal) {
		this.mDefaultLaunchServiceNameVal = pDefaultLaunchServiceNameVal;
	}

	/**
	 * Gets the default launch service protocol value.
	 *
	 * @return the defaultLaunchServiceProtocol val
	 */
	public String getDefaultLaunchServiceProtocolVal() {
		return mDefaultLaunchServiceProtocolVal;
	}

	/**
	 * Sets the default launch service protocol value.
	 *
	 * @param pDefaultLaunchServiceProtocolVal the defaultLaunchServiceProtocolVal to set
	 */
	public void setDefaultLaunchServiceProtocolVal(String pDefaultLaunchServiceProtocolVal) {
		this.mDefaultLaunchServiceProtocolVal = pDefaultLaunchServiceProtocolVal;
	}

	/**
	 * Check if the default launch service port is used.
	 *
	 * @return the defaultLaunchServicePort
	 */
	public boolean isDefaultLaunchServicePort() {
		return mDefaultLaunchServicePort;
	}

	/**
	 * Sets default launch service port status.
	 *
	 * @param pDefaultLaunchServicePort the defaultLaunchServicePort to set
	 */
	public void setDefaultLaunchServicePort(boolean pDefaultLaunchServicePort) {
		this.mDefaultLaunchServicePort = pDefaultLaunchServicePort;
	}

	/**
	 * Check if the default launch service name is used.
	 *
	 * @return the defaultLaunchServiceName
	 */
	public boolean isDefaultLaunchServiceName() {
		return mDefaultLaunchServiceName;
	}

	/**
	 * Set default launch service name status.
	 *
	 * @param pDefaultLaunchServiceName the defaultLaunchServiceName to set
	 */
	public void setDefaultLaunchServiceName(boolean pDefaultLaunchServiceName) {
		this.mDefaultLaunchServiceName = pDefaultLaunchServiceName;
	}

	/**
	 * Check if the default launch service protocol is used.
	 *
	 * @return the defaultLaunchServiceProtocol
	 */
	public boolean isDefaultLaunchServiceProtocol() {
		return mDefaultLaunchServiceProtocol;
	}

	/**
	 * Sets default launch service protocol status.
	 *
	 * @param pDefaultLaunchServiceProtocol the defaultLaunchServiceProtocol to set
	 */
	public void setDefaultLaunchServiceProtocol(boolean pDefaultLaunchServiceProtocol) {
		this.mDefaultLaunchServiceProtocol = pDefaultLaunchServiceProtocol;
	}

	/**
	 * Return the launcher service port.
	 * 
	 * @return the current launcher service port
	 */
	public String getLaunchServicePort() {
		return mLaunchServicePort;
	}
	
	/**
	 * Set the launch service port.
	 */
	public void setLaunchServicePort(String pLaunchServicePort) {
		this.mLaunchServicePort = pLaunchServicePort;
	}

	/**
	 * @return the launcher service name
	 */
	public String getLaunchServiceName() {
		return mLaunchServiceName;
	}
	
	/**
	 * Set the launcher service name.
	 */
	public void setLaunchServiceName(String pLaunchServiceName) {
		this.mLaunchServiceName = pLaunchServiceName;
	}

	/**
	 * @return the launcher service protocol
	 */
	public String getLaunchServiceProtocol() {
		return mLaunchServiceProtocol;
	}
	
	/**
	 * Set the launcher service protocol.
	 */
	public void setLaunchServiceProtocol(String pLaunchServiceProtocol) {
		this.mLaunchServiceProtocol = pLaunchServiceProtocol;
	}
	

	/**
	 * Returns the type of back-end environment.
	 * @return the type of back-end staging area or live node.
	 */
	public String getEnvironmentType() {
		return mEnvironmentType;
	}

	/**
	 * Sets the type of back-end environment.
	 * @param pEnvironmentType the type of back-end staging area or live node to save.
	 */
	public void setEnvironmentType(String pEnvironmentType) {
		mEnvironmentType = pEnvironmentType;
	}

	/**
	 * Get the sort string.
	 */
	public String getSort() {
		return mSort;
	}

	/**
	 * Sets the sort string.
	 * @param pSort the sort string passed from the sort link to sort Search Hosts
	 */
	public void setSort(String pSort) {
		this.mSort = pSort;
	}

	/**
	 * Gets the id of the Search Environment a Search Host belongs to.
	 * @return the id of the Search Environment that a Host belongs to.
	 */

	public String getEnvironmentId() {
		return mEnvironmentId;
	}

	/**
	 * Sets the id of the Search Environment to which a Search Host belongs to.
	 * @param pEnvironmentId the id of the Search Environment to save.
	 */
	public void setEnvironmentId(String pEnvironmentId) {
		this.mEnvironmentId = pEnvironmentId;
	}

	/**
	 * Gets the id for a Search Host.
	 * @return the Search Host's id
	 */
	public String getHostId() {
		return mHostId;
	}

	/**
	 * Sets the id to be saved for a Search Host.
	 * @param pHostId the Search Host's id
	 */
	public void setHostId(String pHostId) {
		this.mHostId = pHostId;
	}

	/**
	 * Returns the configured default starting port for a Search Host.
	 * @return the default starting port for a Search Host.
	 */
	public int getDefaultStartPort() {
		return mDefaultStartPort;
	}

	/**
	 * Sets the configured default starting port for a Search Host.
	 * @param pDefaultStartPort the default starting port for a Search Host.
	 */
	public void setDefaultStartPort(int pDefaultStartPort) {
		mDefaultStartPort = pDefaultStartPort;
	}

	/**
	 * Returns the configured default ending port for a Search Host.
	 * @return the default ending port number for Search Host soft ports
	 */
	public int getDefaultEndPort() {
		return mDefaultEndPort;
	}

	/**
	 * Sets the configured default ending port for a Search Host.
	 * @param pDefaultEndPort the default ending port for a Search Host.
	 */
	public void setDefaultEndPort(int pDefaultEndPort) {
		mDefaultEndPort = pDefaultEndPort;
	}

	/**
	 * Whether or not the configured default working directory is being used.
	 * @return true if the configured default working directory is being used
	 */
	public boolean isDefaultWorkingDirectory() {
		return mDefaultWorkingDirectory;
	}

	/**
	 * Sets whether or not the configured default working directory is being used.
	 * @param pDefaultWorkingDirectory true if the configured default working directory is being used
	 */
	public void setDefaultWorkingDirectory(boolean pDefaultWorkingDirectory) {
		mDefaultWorkingDirectory = pDefaultWorkingDirectory;
	}

	/**
	 * Whether or not the configured default Search Host port numbers are being used.
	 * @return true if the configured default Search Host port numbers are being used.
	 */
	public boolean isDefaultPortNumbers() {
		return mDefaultPortNumbers;
	}

	/**
	 * Sets whether or not the configured default Search Host port numbers are being used.
	 * @param pDefaultPortNumbers true if the configured default Search Host port numbers are being used.
	 */
	public void setDefaultPortNumbers(boolean pDefaultPortNumbers) {
		mDefaultPortNumbers = pDefaultPortNumbers;
	}

	/**
	 * Returns the working directory to be saved for a Search Host. 
	 * @return the working directory for the Search Host
	 */
	public String getWorkingDirectoryPath() {
		return mWorkingDirectoryPath;
	}

	/**
	 * Sets the working directory for the Search Host. 
	 * @param pWorkingDirectoryPath the working directory for the Search Host.
	 */
	public void setWorkingDirectoryPath(String pWorkingDirectoryPath) {
		this.mWorkingDirectoryPath = pWorkingDirectoryPath;
	}

	/**
	 * Get the starting port of the range to be saved for a Search Host
	 * @return the starting port to be saved for a Search Host.
	 */
	public String getPortRangeFrom() {
		return mPortRangeFrom;
	}

	/**
	 * Sets the starting port of the range to be saved for a Search Host
	 * @param pPortRangeFrom the starting port of the range for the Search Host
	 */
	public void setPortRangeFrom(String pPortRangeFrom) {
		this.mPortRangeFrom = pPortRangeFrom;
	}

	/**
	 * Gets the ending port of the range to be saved for a Search Host
	 * @return the ending port to be saved for a Search Host.
	 */
	public String getPortRangeTo() {
		return mPortRangeTo;
	}

	/**
	 * Sets the ending port of the range to be saved for a Search Host
	 * @param pPortRangeTo the ending port to be saved for a Search Host.
	 */
	public void setPortRangeTo(String pPortRangeTo) {
		this.mPortRangeTo = pPortRangeTo;
	}

	/**
	 * Gets the maximum search engine count to be saved for a Search Host.
	 * @return the maximum search engine count to be saved for a Search Host.
	 */
	public String getMaximumSearchEngines() {
		return mMaximumSearchEngines;
	}

	/**
	 * Sets the maximum search engine count to be saved for a Search Host.
	 * @param pMaximumSearchEngines the maximum search engine count to be saved for a Search Host.
	 */
	public void setMaximumSearchEngines(String pMaximumSearchEngines) {
		this.mMaximumSearchEngines = pMaximumSearchEngines;
	}

	/**
	 * The main handler of the form. 
	 * @param pRequest The servlet's request.
	 * @param pResponse The servlet's response.
	 * @return Whether or not the form should return control to the HMTL
	 * page after the method has completed.
	 * @throws ServletException when an ServletException occurs.
	 * @throws IOException if an IOException occurs in request processing.
	 * @throws ValidatorException if an ValidatorException occurs in request processing.
	 * 
	 */
	public boolean handleSave(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException, IOException,
			ValidatorException {
		// Validation runs before any lookup or write, so a form that fails it changes nothing and
		// goes to the error URL.
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		RoutingSystemService rss = getRoutingSystemService();
		Configuration config = ServiceFactory.getInstance().getRoutingConfiguration();
		try {
			// The host is looked up again on every save. If the lookup throws
			// RoutingRepositoryException, nothing is written and the catch below sends the user to
			// the error URL.
			SearchEnvironmentHost searchEnvironmentHost = rss.getSearchEnvironmentHost(getHostId());
			// The environment type is refreshed from the stored host so the page shown after the
			// redirect reports the host's actual parent environment.
			mEnvironmentType = searchEnvironmentHost.getParentEnv().getEnvType().toString();
			// When the default flag is set, the typed path is ignored and the configured default
			// root index path is saved instead.
			String workingPath = isDefaultWorkingDirectory() ? config.getDefaultRootIndexPath() : getWorkingDirectoryPath();	
			searchEnvironmentHost.setIndexRootPath(workingPath);
			// The port text fields are parsed only when the default flag is off. A non-numeric
			// value throws NumberFormatException, which the catch below does not handle.
			savePortNumbers(searchEnvironmentHost,isDefaultPortNumbers() ? config.getDefaultSearchEngineStartPort() : Integer.parseInt(getPortRangeFrom()), isDefaultPortNumbers() ? config.getDefaultSearchEngineEndPort() : Integer.parseInt(getPortRangeTo()));
			// The engine maximum is always marked as present and is always parsed from the form
			// text; unlike the ports, it has no default fallback.
			saveSearchEngines(searchEnvironmentHost, true, Integer.parseInt(getMaximumSearchEngines()));
			// The host is stored before its machine is fetched. The launcher port is then written
			// to that machine, and the machine is stored separately.
			rss.updateSearchEnvironmentHost(searchEnvironmentHost);
			SearchMachine machine = searchEnvironmentHost.getSearchMachine();
			// The launcher port follows the same rule as the port range: the configured default
			// when the flag is set, otherwise the parsed form text.
			saveLauncherSettings(machine, isDefaultLaunchServicePort() ?
					ServiceFactory.getInstance().getRoutingConfiguration().getDefaultLaunchServicePort() : Integer.parseInt(getLaunchServicePort()));
			rss.updateSearchMachine(machine);
			// Machine details are copied back into the form after the update so the confirmation
			// page shows the stored values.
			setCpuCount(machine.getCpuCount());
			setOsArchitecture(machine.getOsArchitecture());
			setOsName(machine.getOsName());
			setOsVersion(machine.getOsVersion());
			getMessages(pRequest).addConfirmUpdateMessage("confirm_object.search_host", searchEnvironmentHost.getSearchMachine().getHostname());
			// The success URL is reached only when every lookup and update above has completed.
			redirectOrForward(pRequest, pResponse, getSuccessURL());
		}
		catch (RoutingRepositoryException e) {
			if(isLoggingError()){
				logError(e);
			}
			getMessages(pRequest).addErrorMessage("error_message.unable_complete");
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		// Returns false on every path, because the response has already been redirected or
		// forwarded.
		return false;
	}

	/**
	 * Always sets the has-port flag to true. Launch service name and protocol are not written
	 * here, so the stored values stay as they were.
	 */
	private void saveLauncherSettings(SearchMachine pSearchMachine, int pLaunchServicePort) {
		pSearchMachine.setHasLaunchServicePort(true);
		pSearchMachine.setLaunchServicePort(pLaunchServicePort);
	}

	/**
	 * Saves port numbers to a Search Host.
	 * @param pSearchEnvironmentHost The Search Environment Host for which to save the port numbers.
	 * @param pPortRangeMin the port range minimum
	 * @param pPortRangeMax the port range maximum.
	 */
	protected void savePortNumbers(SearchEnvironmentHost pSearchEnvironmentHost, int pPortRangeMin, int pPortRangeMax) {
		pSearchEnvironmentHost.getSearchMachine().setStartPort(pPortRangeMin);
		pSearchEnvironmentHost.getSearchMachine().setEndPort(pPortRangeMax);
	}
	
	/**
	 * Saves the maximum number of search engines which can be started on a Search Host.
	 * @param pSearchEnvironmentHost the Search Environment Host for which to save the max number of search engines.
	 * @param pHasSearchEngineMax true if the Search Host has a search engine maximum.
	 * @param pSearchEngineMax the maximum number of search engines which can be started on a Search Host.
	 */
	protected void saveSearchEngines(SearchEnvironmentHost pSearchEnvironmentHost, boolean pHasSearchEngineMax, int pSearchEngineMax) {
		pSearchEnvironmentHost.setHasNumEngines(pHasSearchEngineMax);
		pSearchEnvironmentHost.setNumEngines(pSearchEngineMax);
	}

	/**
	 * Initializes the state of the form:
	 * <ul>
	 *     <li>working directory path</li>
	 *     <li>the port range</li>
	 *     <li>the maximum number of search engines for the search host</li>
	 *     <li>is default working directory path status</li>
	 *     <li>is default port range status</li>
	 *     <li>launch service settings and their default status</li>
	 *     <li>machine information</li>
	 * </ul>
	 * @param pRequest servlet's request.
	 * 
	 * @param pParams A Map of the request parameters.
	 */
	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
		// The id comes straight from the parameter map and may be null. It is stored before any
		// lookup so handleSave can reuse it.
		String searchHostId = (String) pParams.get(HOST_ID_PARAMETER_NAME);
		try {
			setHostId(searchHostId);
			RoutingSystemService routingService = getRoutingSystemService(); 
			Configuration config = ServiceFactory.getInstance().getRoutingConfiguration();
			// Defaults are loaded first because the "is default" flags set below compare the
			// stored values against them.
			setDefaultStartPort(config.getDefaultSearchEngineStartPort());
			setDefaultEndPort(config.getDefaultSearchEngineEndPort());
			setDefaultWorkingDirectoryPath(config.getDefaultRootIndexPath());
			SearchEnvironmentHost searchEnvironmentHost = routingService.getSearchEnvironmentHost(searchHostId);
			String workingPath = searchEnvironmentHost.getIndexRootPath();
			setWorkingDirectoryPath(workingPath);
			// A host with no stored path is never treated as using the default directory.
			mDefaultWorkingDirectory = (workingPath!=null) && workingPath.equals(getDefaultWorkingDirectoryPath());
			SearchMachine hostMachine = searchEnvironmentHost.getSearchMachine();
			int portRangeFrom = hostMachine.getStartPort();
			int portRangeTo = hostMachine.getEndPort();
			setPortRangeFrom(Integer.toString(portRangeFrom));
			setPortRangeTo(Integer.toString(portRangeTo));
			// Ports count as default only when both ends match. For example, a stored range equal
			// to the default start but with a different end leaves this flag false.
			mDefaultPortNumbers = (portRangeFrom==getDefaultStartPort()) && 
			(portRangeTo==getDefaultEndPort());
			setMaximumSearchEngines(Integer.toString(searchEnvironmentHost.getNumEngines()));	
			setLaunchServiceName(hostMachine.getLaunchServiceName());
			// The port is kept as text for the form, then parsed back below so it can be compared
			// with the int default.
			setLaunchServicePort(Integer.toString(hostMachine.getLaunchServicePort()));
			setLaunchServiceProtocol(hostMachine.getLaunchServiceProtocol());
			setDefaultLaunchServiceNameVal(routingService.getDefaultLaunchServiceName());
			setDefaultLaunchServicePortVal(config.getDefaultLaunchServicePort());
			setDefaultLaunchServiceProtocolVal(routingService.getDefaultLaunchServiceProtocol());
			setDefaultLaunchServicePort(Integer.parseInt(getLaunchServicePort()) ==
					getDefaultLaunchServicePortVal());
			// Objects.equals treats a null stored value and a null default as equal, so both being
			// null counts as using the default.
			setDefaultLaunchServiceName(Objects.equals(getLaunchServiceName(),
					getDefaultLaunchServiceNameVal()));
			setDefaultLaunchServiceProtocol(Objects.equals(getLaunchServiceProtocol(),
					getDefaultLaunchServiceProtocolVal()));
			
			SearchMachine machine = searchEnvironmentHost.getSearchMachine();
			if (machine != null) {
				setCpuCount(hostMachine.getCpuCount());
				setOsArchitecture(hostMachine.getOsArchitecture());
				setOsName(hostMachine.getOsName());
				setOsVersion(hostMachine.getOsVersion());
			}
		}
		catch (RoutingRepositoryException e) {
			// A repository failure is only logged. Fields set before the failing call keep their
			// new values; the rest keep whatever they held before.
			if(isLoggingError()){
				logError(e);
			}
		}
	}
	
	/**
	 * Handles sorting logic
	 * 
	 * @param pRequest the Dynamo request
	 * @param pResponse the Dynamo response
	 * @return boolean value
	 * @throws IOException when an IOException occurs in processing.
	 * @throws ServletException when an ServletException occurs in processing.
	 */
	public boolean handleSort(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws IOException,
			ServletException {
		redirectOrForward(pRequest, pResponse, getErrorURL());
		return false;
	}
}
