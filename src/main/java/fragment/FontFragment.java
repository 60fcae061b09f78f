package fragment;

import androidx.fragment.app.Fragment;

public class FontFragment extends Fragment {
}
