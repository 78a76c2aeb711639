/*
 * Base fragment that binds to its hosting activity in onCreate and registers itself as the
 * selected fragment each time it starts. The host must be a MainActivity that also implements
 * BackHandledInterface, or onCreate throws a ClassCastException.
 */
package app.material;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obsavel.videoeditor.activity.MainActivity;

public abstract class BaseBackHandledFragment extends Fragment {
    public BackHandledInterface backHandler;
    public MainActivity mainActivity;

    public interface BackHandledInterface {
        public abstract void setSelectedFragment(BaseBackHandledFragment selectedFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandledInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        // backHandler is assigned in onCreate, which runs before onStart, so it is set by the time
        // this registration happens.
        super.onStart();
        // Going to set this Fragment as selected.
        backHandler.setSelectedFragment(this);
    }
}
