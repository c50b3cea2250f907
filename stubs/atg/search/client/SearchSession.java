// Search-engine stand-in: a session of the search client, that a chain of requests shares.
package atg.search.client;

import java.util.concurrent.atomic.AtomicLong;

public class SearchSession {

  private static final AtomicLong sLastId = new AtomicLong();

  private final String mId = "ss" + sLastId.incrementAndGet();

  /**
   * @return the session's id, the request chain token of its requests.
   */
  public String getId() {
    return mId;
  }
}
