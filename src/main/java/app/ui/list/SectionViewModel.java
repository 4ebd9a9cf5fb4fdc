package app.ui.list;

import a.n.o;
import a.n.q;
import a.n.v;
import a.n.w;

public class SectionViewModel extends w {

    public q<Integer> section = new q<Integer>();

    public SectionViewModel() {
        q<Integer> source = section;
        a.c.a.c.a_2<Integer, String> mapper = new a.c.a.c.a_2<Integer, String>() {
            @Override
            public String a(Integer input) {
                return "Hello world from section: " + input;
            }
        };
        // Feed the section number through the mapper into a mediator live data
        o result = new o<>();
        v observer = new v(result, mapper);
        o.a_2 added = new o.a_2<>(source, observer);
        o.a_2 existing = (o.a_2) result.j.b(source, added);
        if (existing != null && existing.b != observer) {
            throw new IllegalArgumentException("This source was already added with the different observer");
        }
        if (existing == null && result.a()) {
            added.a();
        }
    }

    public void setSection(int index) {
        section.a(index);
    }
}
