package app.zalderia;

/**
 * A mesh entry of a theme file. The theme renderer draws every element on the shared quad, so only
 * the entry's place in the mesh list is kept; its vertex data is read and dropped.
 */
public class Mesh {
}
