/*
 * Gets a codec from the finder held by the chain's stream allocation, stores a new c_2 built with
 * that codec in streamAllocation.j, and passes the request down the chain with it.
 */
package tb;

import java.io.IOException;

import qb.a0_2;
import qb.s_2;
import qb.u_2;
import qb.x_2;

public final class a_2 implements s_2 {
  public a_2(u_2 client) {
  }

  @Override public a0_2 a(s_2.a_2 chain) throws IOException {
    ub.f_2 realInterceptorChain = (ub.f_2) chain;
    x_2 request = realInterceptorChain.e;
    i_2 streamAllocation = realInterceptorChain.b;
    // Any request whose b field is not "GET" asks finder.b for the extensive health checks.
    boolean doExtensiveHealthChecks = !request.b.equals("GET");
    // Under the lock in streamAllocation.b, refuses to start when o marks the allocation released
    // or when j still holds an earlier connection.
    synchronized (streamAllocation.b) {
      if (streamAllocation.o) {
        throw new IllegalStateException("released");
      }
      if (streamAllocation.j != null) {
        throw new IllegalStateException("cannot make a new request because the previous response is still open: please call response.close()");
      }
    }
    d_2 finder = streamAllocation.h;
    u_2 client = streamAllocation.a;
    int connectTimeout = realInterceptorChain.g;
    int readTimeout = realInterceptorChain.h;
    int writeTimeout = realInterceptorChain.i;
    int pingInterval = client.G;
    boolean retryOnFailure = client.B;
    ub.c_2 codec;
    try {
      codec = finder.b(connectTimeout, readTimeout, writeTimeout, pingInterval, retryOnFailure, doExtensiveHealthChecks)
          .h(client, chain);
    } catch (g_2 e) {
      // On either failure, finder.e() runs before the exception leaves, and a plain IOException is
      // rethrown wrapped in g_2.
      finder.e();
      throw e;
    } catch (IOException e) {
      finder.e();
      throw new g_2(e);
    }
    c_2 connection = new c_2(streamAllocation, streamAllocation.c, streamAllocation.d, streamAllocation.h, codec);
    synchronized (streamAllocation.b) {
      streamAllocation.j = connection;
      streamAllocation.k = false;
      streamAllocation.l = false;
    }
    return realInterceptorChain.b(request, streamAllocation, connection);
  }
}
