/*
 * Describes a resource by id, path and type; the id and type start at -1.
 */
package app.zalderia;

public class ResourceInfo
{
    public int resourceId;
	public String path;
	public int resourceType;
	
	public ResourceInfo()
    {
        resourceId=-1;
        path="";
        resourceType=-1;
    }
	
}
