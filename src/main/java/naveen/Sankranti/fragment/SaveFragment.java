/*
 * Fragment showing the image file at its PATH argument above the path text, with a back button
 * that pops the fragment back stack.
 */
package naveen.Sankranti.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import naveen.Sankranti.R;

/**
 * Full-screen preview of the picture at the "PATH" argument, with its path.
 */
public class SaveFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save, container, false);
        // requireArguments throws IllegalStateException when the fragment has no arguments; a path
        // that does not decode leaves the image empty while the text still shows the path.
        String path = requireArguments().getString("PATH");
        ((ImageView) view.findViewById(R.id.img_preview)).setImageBitmap(BitmapFactory.decodeFile(path));
        ((TextView) view.findViewById(R.id.txt_path)).setText(path);
        view.findViewById(R.id.btn_fragment_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return view;
    }
}
