package fragment;

import androidx.fragment.app.Fragment;

public class BackgroundFragment extends Fragment {
}
