package atg.searchadmin.repository.beans.tpo;

import java.util.Date;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * A named set of text processing options (option name to option) at one level, optionally owned
 * by a search project.
 */
public interface TextProcessingOptionsSet extends EJBLocalObject {

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  String getDescription() throws EJBException;

  void setDescription(String pDescription) throws EJBException;

  TextProcessingOptionsSetLevel getLevel() throws EJBException;

  void setLevel(TextProcessingOptionsSetLevel pLevel) throws EJBException;

  /**
   * @return the id of the owning project, or null for a set that belongs to no project.
   */
  String getProjectId() throws EJBException;

  void setProjectId(String pProjectId) throws EJBException;

  /**
   * @return the options by option name; the map is live.
   */
  Map<String, TextProcessingOptionBase> getOptions() throws EJBException;

  void setOptions(Map<String, TextProcessingOptionBase> pOptions) throws EJBException;

  Date getCreated() throws EJBException;

  void setCreated(Date pCreated) throws EJBException;

  Date getLastModified() throws EJBException;

  void setLastModified(Date pLastModified) throws EJBException;

  /** Marks the set as written: its last-modified date becomes now. */
  void writeInstance() throws EJBException;

  /** Checks that the set may be written. */
  void prepareInstanceForWrite() throws EJBException;

  boolean isRemoved() throws EJBException;

  /** Copies name, description, level, project and a copy of each option into pTarget. */
  void copyTo(TextProcessingOptionsSet pTarget) throws EJBException;

  boolean _isMutable();
}
