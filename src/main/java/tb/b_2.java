/*
 * Picks, for each SSL socket, the next compatible spec from an ordered list and sets the socket's
 * protocols and cipher suites from it. Field b remembers where the next attempt resumes, c reports
 * whether a later spec could still be tried, and d marks the attempt as a fallback.
 */
package tb;

import java.io.IOException;
import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class b_2 {
  public boolean c;
  public boolean d;
  public int b = 0;
  public final List<qb.i_2> a;

  public b_2(List<qb.i_2> connectionSpecs) {
    a = connectionSpecs;
  }

  /**
   * Scanning starts at b, so repeated calls walk down the list. With three specs, b at 0 and only
   * specs 1 and 2 matching the socket, the first call returns spec 1, sets b to 2 and sets c to
   * true.
   */
  public qb.i_2 a(SSLSocket sslSocket) throws IOException {
    qb.i_2 tlsConfiguration = null;
    int i = b;
    int count = a.size();
    for (; i < count; i++) {
      qb.i_2 candidate = a.get(i);
      if (candidate.a(sslSocket)) {
        tlsConfiguration = candidate;
        b = i + 1;
        break;
      }
    }

    if (tlsConfiguration == null) {
      // No remaining spec is compatible with the protocols this socket has enabled.
      throw new UnknownServiceException(
          "Unable to find acceptable protocols. isFallback=" + d
              + ", modes=" + a
              + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
    }

    boolean fallbackPossible = false;
    for (int j = b; j < a.size(); j++) {
      if (a.get(j).a(sslSocket)) {
        fallbackPossible = true;
        break;
      }
    }
    c = fallbackPossible;

    boolean isFallback = d;
    String[] cipherSuites;
    if (tlsConfiguration.c != null) {
      cipherSuites = rb.e_2.p(qb.g_2.g, sslSocket.getEnabledCipherSuites(), tlsConfiguration.c);
    } else {
      cipherSuites = sslSocket.getEnabledCipherSuites();
    }
    String[] tlsVersions = tlsConfiguration.d != null
        ? rb.e_2.p(rb.e_2.i, sslSocket.getEnabledProtocols(), tlsConfiguration.d)
        : sslSocket.getEnabledProtocols();
    String[] supportedCipherSuites = sslSocket.getSupportedCipherSuites();

    // Looks up "TLS_FALLBACK_SCSV", comparing the names from the fifth character on.
    int fallbackIndex = -1;
    for (int k = 0; k < supportedCipherSuites.length; k++) {
      String cipherSuite = supportedCipherSuites[k];
      int min = Math.min(cipherSuite.length(), 17);
      int comparison = 0;
      boolean decided = false;
      for (int pos = 4; pos < min; pos++) {
        char actual = cipherSuite.charAt(pos);
        char expected = "TLS_FALLBACK_SCSV".charAt(pos);
        if (actual != expected) {
          comparison = actual < expected ? -1 : 1;
          decided = true;
          break;
        }
      }
      // When every compared character matches, length decides: a 17-character name matches, while
      // "TLS_FALLBACK_SCSVX" compares greater and is skipped.
      if (!decided) {
        int length = cipherSuite.length();
        if (length == 17) {
          comparison = 0;
        } else if (length > 17) {
          comparison = 1;
        } else {
          comparison = -1;
        }
      }
      if (comparison == 0) {
        fallbackIndex = k;
        break;
      }
    }

    // The marker suite is appended after the chosen suites only on a fallback attempt, and only if
    // the socket supports it.
    if (isFallback && fallbackIndex != -1) {
      String fallbackScsv = supportedCipherSuites[fallbackIndex];
      int newLength = cipherSuites.length + 1;
      String[] withFallback = new String[newLength];
      System.arraycopy(cipherSuites, 0, withFallback, 0, cipherSuites.length);
      withFallback[newLength - 1] = fallbackScsv;
      cipherSuites = withFallback;
    }

    // A copy of the chosen spec carrying the derived suites and versions is applied to the socket,
    // but the unmodified chosen spec is what gets returned.
    qb.i_2.a_2 builder = new qb.i_2.a_2(tlsConfiguration);
    builder.a(cipherSuites);
    builder.d(tlsVersions);
    qb.i_2 specToApply = new qb.i_2(builder);
    String[] protocols = specToApply.d;
    if (protocols != null) {
      sslSocket.setEnabledProtocols(protocols);
    }
    String[] suites = specToApply.c;
    if (suites != null) {
      sslSocket.setEnabledCipherSuites(suites);
    }

    return tlsConfiguration;
  }
}
