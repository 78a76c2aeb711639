/*
 * During class initialization, hands four Callables to sa.a_2.a, in the order h_2, b_2, c_2, f_2,
 * and stores the results of the last three in a, b and c.
 */
package ta;

import java.util.concurrent.Callable;

import qa.l_2;
import qa.m_2;

public final class a_2
{
	public static final fa.f_2 a;

	public static final fa.f_2 b;

	public static final fa.f_2 c;

	static
	{
		sa.a_2.a(new h_2());

		a = sa.a_2.a(new b_2());
		b = sa.a_2.a(new c_2());
		m_2 instance = m_2.c;
		m_2 sameInstance = m_2.c;
		c = sa.a_2.a(new f_2());
	}

	public static final class b_2 implements Callable<fa.f_2>
	{
		@Override
		public fa.f_2 call() throws Exception
		{
			return a_3.a;
		}
	}

	public static final class h_2 implements Callable<fa.f_2>
	{
		@Override
		public fa.f_2 call() throws Exception
		{
			return g_2.a;
		}
	}

	public static final class f_2 implements Callable<fa.f_2>
	{
		@Override
		public fa.f_2 call() throws Exception
		{
			return e_2.a;
		}
	}

	public static final class c_2 implements Callable<fa.f_2>
	{
		@Override
		public fa.f_2 call() throws Exception
		{
			return d_2.a;
		}
	}

	/**
	 * The JVM initializes each holder class only on first access, so its qa object is created when
	 * the matching call() first reads it, and at most once.
	 */
	public static final class e_2
	{
		public static final fa.f_2 a = new qa.e_2();
	}

	public static final class d_2
	{
		public static final fa.f_2 a = new qa.d_2();
	}

	public static final class a_3
	{
		public static final fa.f_2 a = new qa.b_2();
	}

	public static final class g_2
	{
		public static final fa.f_2 a = new l_2();
	}
}
