/*
 * Serves as an equality key pairing a client with a tag. Clients match only by identity and tags
 * by string value, and hashCode mirrors that by using identityHashCode. A null tag makes both
 * methods throw.
 */
package lifecycle;

import com.google.android.gms.internal.measurement.j5_2;

public final class ClientKey {
  public final j5_2 client;
  public final String tag;

  public ClientKey(final j5_2 client, final String tag) {
    this.client = client;
    this.tag = tag;
  }

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof ClientKey) {
      final ClientKey clientKey = (ClientKey)o;
      if (this.client == clientKey.client && this.tag.equals(clientKey.tag)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return System.identityHashCode(this.client) * 31 + this.tag.hashCode();
  }
}
