/*
 * Imports a topic set from an uploaded XML file through the custom topic service and reports the
 * result as a confirmation or an error message. The form supplies the set name, description,
 * macros option, import-topic-ids flag and the file. `handleImport` first validates the form, then
 * rejects a missing file, then reads the upload through a `Reader` and hands it to
 * `importTopicSet`. Each specific failure, such as a duplicate topic id, a duplicate topic, a
 * duplicate set, bad XML, an unreadable file or an invalid topic path, is turned into its own user
 * message before the redirect to the error URL. `getTopicNameFromPath` shortens a topic path to
 * its last segment so the duplicate-topic message names only that topic.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.DuplicateTopicIdException;
import atg.searchadmin.repository.service.exception.DuplicateTopicSetException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.InvalidPathTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.UploadedFile;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;

import org.xml.sax.SAXException;

/**
 * This form handler imports a topic set from an uploaded topic xml file.
 *
 */
public class ImportTopicSetFormHandler extends SearchAdminFormHandler {
    //---------
    // constants
    //---------
    /**
     * A unique class version identifier.
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.0.3/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ImportTopicSetFormHandler.java#2 $$Change: 651448 $";

    /**
     * Item type labels inserted into the "in use" error message for a duplicate set or a duplicate
     * topic.
     */
    private static final String ITEM_TYPE_TOPICSET = "TopicSet";
    private static final String ITEM_TYPE_TOPIC = "Topic";
    /**
     * Separator used by `getTopicNameFromPath` to split topic paths.
     */
    private static final String SLASH_STRING = "/";

    //---------
    // members
    //---------
    private String mFilePath;
    private String mTopicSetName;
    private String mTopicSetDescription;
    private int mEnableMacrosOption;
    private UploadedFile mTopicFile;
    /**
     * Defaults to true, so topic ids are imported unless the form sets this to false.
     */
    private boolean mImportTopicIds = true;

    //-----------------------------------
    // properties
    //-----------------------------------
    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String pFilePath) {
        mFilePath = pFilePath;
    }

    public String getTopicSetName() {
        return mTopicSetName;
    }
    
    public boolean isImportTopicIds() {
        return mImportTopicIds;
    }

    public void setTopicSetName(String pTopicSetName) {
        mTopicSetName = pTopicSetName;
    }

    public String getTopicSetDescription() {
        return mTopicSetDescription;
    }

    public void setTopicSetDescription(String pTopicSetDescription) {
        mTopicSetDescription = pTopicSetDescription;
    }

    public int getEnableMacrosOption() {
        return mEnableMacrosOption;
    }

    public void setEnableMacrosOption(int pEnableMacrosOption) {
        mEnableMacrosOption = pEnableMacrosOption;
    }

    public UploadedFile getTopicFile() {
        return mTopicFile;
    }

    public void setTopicFile(UploadedFile pTopicFile) {
        mTopicFile = pTopicFile;
    }
    
    public void setImportTopicIds(boolean pImportTopicIds) {
        mImportTopicIds = pImportTopicIds;
    }

    /**
     * Imports a topic set from a given topic xml file.
     *
     * @param pRequest
     *            current request
     * @param pResponse
     *            current response
     * @return always false, the request is redirected or forwarded
     * @throws ServletException
     * @throws IOException
     * @throws CreateException
     * @throws TransactionDemarcationException
     * @throws DuplicateTopicSetException
     * @throws RemoveException
     * @throws EJBException
     * @throws TopicNotFoundException
     * @throws TopicIdNotFoundException
     * @throws MissingRequiredPropertyException
     */
    public boolean handleImport(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException,
            IOException, CreateException, TransactionDemarcationException, MissingRequiredPropertyException, TopicIdNotFoundException,
            TopicNotFoundException, EJBException, RemoveException, DuplicateTopicSetException {

        // An invalid form redirects to the error URL without touching the upload.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        // make sure a file was given: both a missing file and an empty filename count as no file
        if (mTopicFile == null || mTopicFile.getFilename().length() == 0) {
            // The localized file path field label becomes the argument of the "required" error
            // message.
            String filePathResourceBundleValue = getMessageResources(pRequest).getMessageFromBundle(pRequest.getLocale(),
                    "error_field.filepath");
            getMessages(pRequest).addErrorMessage("error_message.0.required.string.not.provided", filePathResourceBundleValue);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
            return false;
        }

        try {
            // `InputStreamReader` without a charset decodes the upload with the platform default
            // encoding. An `IOException` from opening the stream is caught below as a file path
            // error.
            Reader buffer = new InputStreamReader(mTopicFile.getInputStream());

            // The service parses the XML and creates the set; it receives the import-topic-ids
            // flag and the macros option unchanged from the form.
            TopicSet importedTopicSet = getCustomTopicService().importTopicSet(mTopicSetName, mTopicSetDescription, buffer, isImportTopicIds(),
                    getEnableMacrosOption());

            // The last argument is true only when the imported set has at least one child topic.
            ItemInfoBean itemInfoBean = new ItemInfoBean(importedTopicSet.getId(), importedTopicSet.getNodeType().toString(),
                    importedTopicSet.getName(), importedTopicSet.getDescription(), 0, importedTopicSet.getChildren().size() > 0);

            // The confirmation names the set by the form's `mTopicSetName`.
            getMessages(pRequest).addConfirmImportedMessage(pRequest.getLocale(), "confirm_object.topicset", mTopicSetName, itemInfoBean);

            redirectOrForward(pRequest, pResponse, getSuccessURL());
        } catch (DuplicateTopicIdException e) {
            // A topic id in the file that is already in use is reported by that id.
            getMessages(pRequest).addErrorMessage("error_message.7_2.in.use", e.getTopicId());
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (TopicSetIdNotFoundException e) {
            // A topic set id the service cannot find is wrapped as an item not found error for the
            // topic set type.
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(),
                    new ItemNotFoundException(null, RepositoryItemType.TopicSet, e));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (DuplicateTopicException e) {
            // Only the last path segment is shown. For example, the path "root/sports/soccer"
            // gives the topic name "soccer".
            getMessages(pRequest).addErrorMessage("error_message.in.use", ITEM_TYPE_TOPIC, getTopicNameFromPath(e.getTopicPath()));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (SAXException e) {
            // XML parse failures are reported as a file format error that carries the uploaded
            // file name.
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(),
                    new ImportFileFormatException(null, RepositoryItemType.TopicSet, e, mTopicFile.getFilename()));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (InvalidPathTopicException e) {
            // The message names both the uploaded file and the topic whose path was rejected.
            getMessages(pRequest).addErrorMessage("error_message.import.file.topic.name", mTopicFile.getFilename(),
                    e.getTopic().getName());
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (IOException e) {
            // Read failures become a file path error for the topic set type, carrying the file
            // name.
            getMessages(pRequest).addErrorImportMessage(pRequest.getLocale(),
                    new ImportFilePathException(null, RepositoryItemType.TopicSet, e, mTopicFile.getFilename()));
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (DuplicateItemNameException e) {
            // A duplicate set name and a duplicate topic set both produce the same "in use"
            // message, naming the set from the form.
            getMessages(pRequest).addErrorMessage("error_message.in.use", ITEM_TYPE_TOPICSET, getTopicSetName());
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (DuplicateTopicSetException e) {
            getMessages(pRequest).addErrorMessage("error_message.in.use", ITEM_TYPE_TOPICSET, getTopicSetName());
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        } catch (RuntimeException e) {
            // Any other runtime failure is reported as a general file format error for this file.
            getMessages(pRequest).addErrorMessage("error_message.import.file.format", RepositoryItemType.TopicSet, mTopicFile.getFilename());
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        // Every path above has already redirected or forwarded before this return.
        return false;
    }


    /**
     * Returns the last segment of a slash separated topic path.
     *
     * @param pTopicPath
     * @return topicName, or an empty string if the path is null
     */
    private String getTopicNameFromPath(String pTopicPath) {
        // Stays empty when the path is null or yields no segments.
        String name = "";
        if (pTopicPath != null) {
            // `String.split` drops trailing empty strings. For example, "a/b/" gives ["a","b"],
            // and "/" gives an empty array.
            String[] path = pTopicPath.split(SLASH_STRING);
            if (path != null && path.length > 0) {
                // Takes the last segment. For example, "a/b/" gives "b", while "" splits to [""]
                // and so gives "".
                name = path[path.length - 1];
            }
        }

        return name;
    }
}
