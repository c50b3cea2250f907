// Host stand-in (application server): the transaction manager at /atg/dynamo/transaction/TransactionManager.
// A plain in-memory JTA manager with one transaction bound to each thread; it holds no resources.
package atg.dtm;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

/**
 * Binds at most one in-memory transaction to each thread; unlike a JTA manager with real
 * resources, enlisted XAResources are never called, so commit and rollback only set the status and
 * run registered synchronizations.
 */
public class SimpleTransactionManager implements TransactionManager {
  private final ThreadLocal<SimpleTransaction> mCurrent = new ThreadLocal<SimpleTransaction>();

  public void begin() throws NotSupportedException {
    if (mCurrent.get() != null) {
      throw new NotSupportedException("The thread already has a transaction");
    }
    mCurrent.set(new SimpleTransaction());
  }

  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SystemException {
    SimpleTransaction transaction = current();
    mCurrent.remove();
    transaction.commit();
  }

  public void rollback() throws SystemException {
    SimpleTransaction transaction = current();
    mCurrent.remove();
    transaction.rollback();
  }

  public void setRollbackOnly() throws SystemException {
    current().setRollbackOnly();
  }

  public int getStatus() {
    SimpleTransaction transaction = mCurrent.get();
    return transaction == null ? Status.STATUS_NO_TRANSACTION : transaction.getStatus();
  }

  public Transaction getTransaction() {
    return mCurrent.get();
  }

  /**
   * The timeout is ignored in this stub, whereas JTA applies it to transactions begun later.
   */
  public void setTransactionTimeout(int pSeconds) {
  }

  public Transaction suspend() {
    Transaction transaction = mCurrent.get();
    mCurrent.remove();
    return transaction;
  }

  public void resume(Transaction pTransaction) throws InvalidTransactionException {
    if (!(pTransaction instanceof SimpleTransaction)) {
      throw new InvalidTransactionException(String.valueOf(pTransaction));
    }
    // A transaction already on the thread is replaced here, where JTA throws
    // IllegalStateException.
    mCurrent.set((SimpleTransaction) pTransaction);
  }

  private SimpleTransaction current() throws SystemException {
    SimpleTransaction transaction = mCurrent.get();
    if (transaction == null) {
      throw new IllegalStateException("The thread has no transaction");
    }
    return transaction;
  }

  static class SimpleTransaction implements Transaction {
    private int mStatus = Status.STATUS_ACTIVE;
    private final List<Synchronization> mSynchronizations = new ArrayList<Synchronization>();

    public void commit() throws RollbackException {
      if (mStatus == Status.STATUS_MARKED_ROLLBACK) {
        rollback();
        throw new RollbackException("The transaction was marked for rollback");
      }
      for (Synchronization synchronization : mSynchronizations) {
        synchronization.beforeCompletion();
      }
      complete(Status.STATUS_COMMITTED);
    }

    public void rollback() {
      complete(Status.STATUS_ROLLEDBACK);
    }

    private void complete(int pStatus) {
      mStatus = pStatus;
      for (Synchronization synchronization : mSynchronizations) {
        synchronization.afterCompletion(pStatus);
      }
    }

    public void setRollbackOnly() {
      mStatus = Status.STATUS_MARKED_ROLLBACK;
    }

    public int getStatus() {
      return mStatus;
    }

    public boolean enlistResource(XAResource pResource) {
      return true;
    }

    public boolean delistResource(XAResource pResource, int pFlag) {
      return true;
    }

    public void registerSynchronization(Synchronization pSynchronization) {
      mSynchronizations.add(pSynchronization);
    }
  }
}
