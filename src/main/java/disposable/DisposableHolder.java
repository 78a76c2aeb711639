/*
 * Collects disposables so they can be disposed together. Mode 0 keeps them in an OpenHashSet and
 * any other mode in a LinkedList; either container is created on the first add and stored in
 * disposables. add, remove and dispose read the volatile disposed flag first, then check it again
 * under the holder's lock before touching the container. dispose takes the container out under the
 * lock and disposes its items after releasing it. From then on the holder stays empty, and a later
 * add disposes its argument at once.
 */
package disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import container.DisposableContainer;
import errors.ErrorHandler;
import exceptions.CompositeException;
import internal.ExceptionHelper;
import internal.OpenHashSet;

/**
 * Helper class to hold disposables
 */
public final class DisposableHolder implements Disposable, DisposableContainer {
    /**
     * Fixed at construction; it decides which container type disposables holds and so which cast
     * each method uses.
     */
    public final int mode;
    /**
     * Null until the first add and again after dispose; these methods read and write it only while
     * holding the lock.
     */
    public Object disposables;
    /**
     * Written under the lock but read without it on the fast path, so it must stay volatile for
     * other threads to see disposal.
     */
    public volatile boolean disposed;

    public DisposableHolder(int mode) {
        this.mode = mode;
    }

    @Override
    public void dispose() {
        switch (mode) {
            case 0: // OpenHashSet
                // The unlocked check skips the lock once disposed; the check inside the lock makes
                // only one caller take the set.
                if (!disposed) {
                    OpenHashSet set;
                    synchronized (this) {
                        if (disposed) {
                            return;
                        }
                        disposed = true;
                        set = (OpenHashSet) disposables;
                        disposables = null;
                    }
                    if (set != null) {
                        List<Throwable> errors = null;
                        // Walks the raw slot array, where empty slots are null and fail the
                        // instanceof test, so only stored items are disposed.
                        for (Object obj : set.keys) {
                            if (obj instanceof Disposable) {
                                try {
                                    ((Disposable) obj).dispose();
                                } catch (Throwable ex) {
                                    // Each failure goes through throwIfFatal and is then kept, so
                                    // the remaining items are still disposed.
                                    ErrorHandler.throwIfFatal(ex);
                                    if (errors == null) {
                                        errors = new ArrayList<>();
                                    }
                                    errors.add(ex);
                                }
                            }
                        }
                        // One failure is rethrown through ExceptionHelper.wrap and two or more are
                        // thrown together as a CompositeException; every item has been disposed by
                        // then.
                        if (errors != null) {
                            if (errors.size() == 1) {
                                throw ExceptionHelper.wrap(errors.get(0));
                            }
                            throw new CompositeException(errors);
                        }
                    }
                }
                break;

            default: // List mode
                if (!disposed) {
                    List<Disposable> list;
                    synchronized (this) {
                        if (disposed) {
                            return;
                        }
                        disposed = true;
                        list = (List<Disposable>) disposables;
                        disposables = null;
                    }
                    if (list != null) {
                        List<Throwable> exceptions = null;
                        // Disposes in insertion order, with the same failure handling as set mode.
                        for (Disposable d : list) {
                            try {
                                d.dispose();
                            } catch (Throwable ex) {
                                ErrorHandler.throwIfFatal(ex);
                                if (exceptions == null) {
                                    exceptions = new ArrayList<>();
                                }
                                exceptions.add(ex);
                            }
                        }
                        if (exceptions != null) {
                            if (exceptions.size() == 1) {
                                throw ExceptionHelper.wrap(exceptions.get(0));
                            }
                            throw new CompositeException(exceptions);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean remove(Disposable disposable) {
        switch (mode) {
            case 0:
                // Null is rejected before the disposed check, so it throws even after disposal.
                Objects.requireNonNull(disposable, "disposables is null");
                // Returns false once disposed, because dispose has already taken the container
                // away.
                if (!disposed) {
                    synchronized (this) {
                        if (!disposed) {
                            OpenHashSet set = (OpenHashSet) disposables;
                            if (set == null) {
                                return false;
                            }
                            // Open-addressing lookup with linear probing
                            Object[] table = set.keys;
                            int tableSize = set.mask;
                            // Probes the set's table directly: the mixed hash masked by the table
                            // mask picks the start slot, and the search moves to the next slot
                            // with wraparound until it finds a match or an empty slot. With mask
                            // 15 and start 14 it checks slots 14, 15, 0, 1 and so on.
                            int index = OpenHashSet.mix(disposable.hashCode()) & tableSize;
                            Object item = table[index];
                            if (item != null) {
                                if (item.equals(disposable)) {
                                    set.removeEntry(index, table, tableSize);
                                    return true;
                                }
                                // Precedence makes this (index + 1) & tableSize, which wraps past
                                // the last slot back to 0.
                                int i = index + 1 & tableSize;
                                while (true) {
                                    Object current = table[i];
                                    if (current == null) {
                                        break;
                                    }
                                    if (current.equals(disposable)) {
                                        set.removeEntry(i, table, tableSize);
                                        return true;
                                    }
                                    i = i + 1 & tableSize;
                                }
                            }
                        }
                    }
                }
                return false;
            default:
                Objects.requireNonNull(disposable, "Disposable item is null");
                if (!disposed) {
                    synchronized (this) {
                        if (!disposed) {
                            List<Disposable> list = (List<Disposable>) disposables;
                            if (list != null) {
                                // List.remove uses equals and removes only the first matching
                                // element.
                                return list.remove(disposable);
                            }
                            return false;
                        }
                    }
                }
                return false;
        }
    }

    @Override
    public boolean isDisposed() {
        // Both modes report the same flag.
        switch (mode) {
            case 0:
                return disposed;
            default:
                return disposed;
        }
    }

    /**
     * Adds under the lock and returns true, creating the container on first use; if the holder is
     * already disposed, it disposes the argument immediately and returns false instead of storing
     * it.
     */
    public boolean add(Disposable disposable) {
        switch (mode) {
            case 0:
                if (!disposed) {
                    synchronized (this) {
                        if (!disposed) {
                            OpenHashSet localSet = (OpenHashSet) disposables;
                            if (localSet == null) {
                                localSet = new OpenHashSet<>();
                                disposables = localSet;
                            }
                            localSet.add(disposable);
                            return true;
                        }
                    }
                }
                disposable.dispose();
                return false;
            default:
                if (!disposed) {
                    synchronized (this) {
                        if (!disposed) {
                            List<Disposable> list = (List<Disposable>) disposables;
                            if (list == null) {
                                list = new LinkedList<>();
                                disposables = list;
                            }
                            list.add(disposable);
                            return true;
                        }
                    }
                }
                disposable.dispose();
                return false;
        }
    }

    /**
     * Disposes the argument only when remove found and removed it; remove has released the lock by
     * the time dispose is called.
     */
    public boolean removeAndDispose(Disposable disposable) {
        switch (mode) {
            case 0:
                if (remove(disposable)) {
                    disposable.dispose();
                    return true;
                }
                return false;
            default:
                if (remove(disposable)) {
                    disposable.dispose();
                    return true;
                }
                return false;
        }
    }
}
