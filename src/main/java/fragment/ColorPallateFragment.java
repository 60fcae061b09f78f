package fragment;

import androidx.fragment.app.Fragment;

public class ColorPallateFragment extends Fragment {
}
