package atg.searchadmin.repository.service;

import atg.nucleus.GenericService;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.beans.tpo._TextProcessingOptionsSet_BeanImpl;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.ejb.RemoveException;

/**
 * Keeps the text processing options sets in memory, keyed by generated ids. A set is kept once it
 * is saved; a removed set is no longer found.
 */
public class TextProcessingOptionsService extends GenericService {

  private final Map<String, TextProcessingOptionsSet> mSets = new ConcurrentHashMap<String, TextProcessingOptionsSet>();
  private final AtomicLong mLastId = new AtomicLong();

  /**
   * @return a new, unsaved set with a generated id and its creation date.
   */
  public TextProcessingOptionsSet createSet() {
    TextProcessingOptionsSet set = new _TextProcessingOptionsSet_BeanImpl();
    set.setId("tpo" + mLastId.incrementAndGet());
    set.setCreated(new Date());
    return set;
  }

  /**
   * Saves a set. Sets of the same level and project must have different names (ignoring case).
   *
   * @throws DuplicateItemNameException if another set of the same level and project has the name.
   * @throws ItemNotFoundException if the set was removed.
   */
  public synchronized void saveTPOSet(TextProcessingOptionsSet pSet) throws DuplicateItemNameException,
    ItemNotFoundException {
    if (pSet.isRemoved()) {
      throw new ItemNotFoundException(pSet.getId(), RepositoryItemType.TPOSet, null);
    }
    for (TextProcessingOptionsSet other : mSets.values()) {
      if (!other.getId().equals(pSet.getId()) && !other.isRemoved()
          && String.valueOf(other.getLevel()).equals(String.valueOf(pSet.getLevel()))
          && String.valueOf(other.getProjectId()).equals(String.valueOf(pSet.getProjectId()))
          && other.getName() != null && other.getName().equalsIgnoreCase(pSet.getName())) {
        throw new DuplicateItemNameException(pSet.getId(), pSet.getName(), RepositoryItemType.TPOSet, null);
      }
    }
    pSet.writeInstance();
    mSets.put(pSet.getId(), pSet);
  }

  /**
   * @param pId - a set id.
   * @return the saved set.
   * @throws ItemNotFoundException if no saved set has the id, or the set was removed.
   */
  public TextProcessingOptionsSet findTPOById(String pId) throws ItemNotFoundException {
    TextProcessingOptionsSet set = pId == null ? null : mSets.get(pId);
    if (set != null && set.isRemoved()) {
      mSets.remove(pId);
      set = null;
    }
    if (set == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TPOSet, null);
    }
    return set;
  }

  /**
   * @return the saved sets of the level, removed ones left out.
   */
  public List<TextProcessingOptionsSet> findTPOSetsByLevel(TextProcessingOptionsSetLevel pLevel) {
    List<TextProcessingOptionsSet> sets = new ArrayList<TextProcessingOptionsSet>();
    for (TextProcessingOptionsSet set : mSets.values()) {
      if (!set.isRemoved() && String.valueOf(pLevel).equals(String.valueOf(set.getLevel()))) {
        sets.add(set);
      }
    }
    return sets;
  }

  /**
   * Removes a saved set.
   *
   * @throws ItemNotFoundException if no saved set has the id, or the set was removed.
   */
  public synchronized void deleteTPOSet(String pId) throws ItemNotFoundException {
    TextProcessingOptionsSet set = findTPOById(pId);
    try {
      set.remove();
    } catch (RemoveException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TPOSet, e);
    }
    mSets.remove(pId);
  }
}
