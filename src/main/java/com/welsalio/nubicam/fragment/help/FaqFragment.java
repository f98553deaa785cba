/*
 * Fetches the FAQ from WebServices while no categories are stored, keeps its categories and feeds
 * them to faq_list through a SimpleExpandableListAdapter. Tapping a question pushes
 * QuestionFragment into help_container. When the view is rebuilt on Back, onCreateView reuses the
 * stored categories instead of calling the service again.
 */
package com.welsalio.nubicam.fragment.help;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.databinding.DataBindingUtil;

import com.welsalio.domain.model.Category;
import com.welsalio.domain.model.Faq;
import com.welsalio.domain.model.Question;
import com.welsalio.domain.service.WebServices;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Preguntas frecuentes: las categorías y, al abrir una, sus preguntas. Una pregunta abre su
 * respuesta en QuestionFragment, en el back stack.
 */
public class FaqFragment extends Fragment {

    /**
     * Filled by the first successful reply and kept across view recreation; null means not loaded
     * yet.
     */
    private List<Category> categories;
    private ExpandableListView faqList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = DataBindingUtil.inflate(inflater, R.layout.fragment_faq, container, false).getRoot();
        faqList = view.findViewById(R.id.faq_list);
        // group and child are list positions that index categories and their question lists
        // directly, since showCategories builds both in the same order.
        faqList.setOnChildClickListener((parent, v, group, child, id) -> {
            getFragmentManager().beginTransaction()
                    .replace(R.id.help_container, QuestionFragment.newInstance(categories.get(group).getQuestions().get(child)))
                    .addToBackStack("QuestionFragment")
                    .commit();
            // Returning true marks the click as handled.
            return true;
        });
        if (categories != null) {
            showCategories();
        } else {
            WebServices.create().getFaq().enqueue(new Callback<Faq>() {
                @Override
                public void onResponse(Call<Faq> call, Response<Faq> response) {
                    // A reply that arrives after the fragment has left its activity is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only code 200 with a body counts; any other reply shows the generic error
                    // and leaves the list without an adapter.
                    if (response.code() == 200 && response.body() != null) {
                        categories = response.body().getCategorias();
                        showCategories();
                    } else {
                        Utils.showErrorTryLater(getActivity());
                    }
                }

                @Override
                public void onFailure(Call<Faq> call, Throwable t) {
                    Utils.showErrorTryLater(getActivity());
                }
            });
        }
        return view;
    }

    private void showCategories() {
        // Example: two categories with three and one questions give two group maps under nombre
        // and child lists of three and one maps under pregunta.
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (Category category : categories) {
            groups.add(Collections.singletonMap("nombre", category.getNombre()));
            List<Map<String, String>> questions = new ArrayList<>();
            for (Question question : category.getQuestions()) {
                questions.add(Collections.singletonMap("pregunta", question.getPregunta()));
            }
            children.add(questions);
        }
        // Group rows and question rows both show their single value in text1 of the stock Android
        // layouts.
        faqList.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"nombre"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{"pregunta"}, new int[]{android.R.id.text1}));
    }
}
