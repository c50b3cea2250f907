// Host stand-in (application server): begins a transaction where the mode asks for one and ends
// what it began.
package atg.dtm;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class TransactionDemarcation {
  /** Joins the thread's active transaction, or begins one. */
  public static final int REQUIRED = 1;
  /** Suspends the thread's transaction and begins a new one. */
  public static final int REQUIRES_NEW = 4;

  private TransactionManager mTransactionManager;
  private Transaction mSuspended;
  private boolean mBegun;

  public void begin(TransactionManager pTransactionManager) throws TransactionDemarcationException {
    begin(pTransactionManager, REQUIRED);
  }

  public void begin(TransactionManager pTransactionManager, int pMode) throws TransactionDemarcationException {
    mTransactionManager = pTransactionManager;
    try {
      if (pMode == REQUIRES_NEW) {
        mSuspended = pTransactionManager.suspend();
      } else if (pTransactionManager.getStatus() == Status.STATUS_ACTIVE) {
        return;
      }
      pTransactionManager.begin();
      mBegun = true;
    } catch (Exception e) {
      throw new TransactionDemarcationException("Cannot begin a transaction", e);
    }
  }

  public void end() throws TransactionDemarcationException {
    end(false);
  }

  /** Ends what begin began: commits, or rolls back when asked or marked; a joined transaction is only marked. */
  public void end(boolean pRollback) throws TransactionDemarcationException {
    try {
      if (mBegun) {
        if (pRollback || mTransactionManager.getStatus() == Status.STATUS_MARKED_ROLLBACK) {
          mTransactionManager.rollback();
        } else {
          mTransactionManager.commit();
        }
      } else if (pRollback && mTransactionManager.getTransaction() != null) {
        mTransactionManager.setRollbackOnly();
      }
      if (mSuspended != null) {
        mTransactionManager.resume(mSuspended);
      }
    } catch (Exception e) {
      throw new TransactionDemarcationException("Cannot end a transaction", e);
    } finally {
      mBegun = false;
      mSuspended = null;
    }
  }
}
