package app.image.model;

/**
 * Mutable value type; changing a field after use as a hash key changes its hash.
 */
public class IntTriple
{
	public int first;

	public int second;

	public int third;

	public IntTriple(int first, int second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		IntTriple integerTriple = null;
		// Exact class match rather than instanceof, so a subclass instance never equals an
		// IntTriple and equals stays symmetric.
		if (obj == null || IntTriple.class != obj.getClass())
		{
			return false;
		}
		else
		{
			integerTriple = (IntTriple) obj;
		}

		if (this.first != integerTriple.first)
		{
			return false;
		}

		if (this.second != integerTriple.second)
		{
			return false;
		}

		if (this.third != integerTriple.third)
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns a hash code value for the object. This method is supported for
	 * the benefit of hash tables such as those provided by {@link java.util.Hashtable}
	 * .
	 * 
	 * @return a hash code value for this object.
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @see java.util.Hashtable
	 */
	@Override
	public int hashCode()
	{
		// Consistent with equals: 31*(31*first+second)+third, e.g. (1,2,3) gives 1026. Overflow
		// wraps silently.
		int result = this.first;
		result = 31 * result + this.second;
		result = 31 * result + this.third;
		return result;
	}
}
