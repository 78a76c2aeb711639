package hooks;

import java.util.List;

/** Turns a stored text value back into the list it was written from. */
public interface ListConverter {
    List toList(String values);
}
