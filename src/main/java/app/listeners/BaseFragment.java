/*
 * Empty abstract base for fragments; it adds no members to the androidx Fragment it extends.
 */
package app.listeners;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
