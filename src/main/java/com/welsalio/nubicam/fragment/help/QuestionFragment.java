/*
 * Shows one frequently asked question with its answer. newInstance wraps the Question with
 * Parceler into the fragment's arguments, so it is still there when the system re-creates the
 * fragment. onCreateView unwraps it from the same key and fills the question and answer text
 * views.
 */
package com.welsalio.nubicam.fragment.help;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalio.domain.model.Question;
import com.welsalio.nubicam.R;

import org.parceler.Parcels;

/**
 * Una pregunta frecuente y su respuesta.
 */
public class QuestionFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read by onCreateView; the two must match.
     */
    private static final String QUESTION = "QUESTION";

    public static QuestionFragment newInstance(Question question) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable(QUESTION, Parcels.wrap(question));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        // Assumes the fragment was built through newInstance; with plain construction
        // getArguments() returns null and this line throws.
        Question question = Parcels.unwrap(getArguments().getParcelable(QUESTION));
        ((TextView) view.findViewById(R.id.question_text)).setText(question.getPregunta());
        ((TextView) view.findViewById(R.id.answer_text)).setText(question.getRespuesta());
        return view;
    }
}
