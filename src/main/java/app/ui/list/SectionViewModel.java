/*
 * Holds the section number from the fragment arguments in a LiveData. The constructor builds a
 * Transformations.map that turns the number into a text string. setSection uses setValue, so it
 * must be called on the main thread, as the fragments do in onCreate.
 */
package app.ui.list;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public class SectionViewModel extends ViewModel {

    public MutableLiveData<Integer> section = new MutableLiveData<Integer>();

    public SectionViewModel() {
        Function<Integer, String> mapper = new Function<Integer, String>() {
            @Override
            public String apply(Integer input) {
                return "Hello world from section: " + input;
            }
        };
        // Feed the section number through the mapper into a mediator live data
        LiveData<String> result = Transformations.map(section, mapper);
    }

    public void setSection(int index) {
        section.setValue(index);
    }
}
