// Stand-in for the support library's view-model provider: one view model of each class per fragment.
package a.b.k;

import a.n.w;

import androidx.fragment.app.Fragment;

public class v {
    private final Fragment owner;

    private v(Fragment owner) {
        this.owner = owner;
    }

    public static v a(Fragment fragment) {
        return new v(fragment);
    }

    public <T extends w> T a(Class<T> modelClass) {
        try {
            Object model = owner.viewModels.get(modelClass);
            if (model == null) {
                model = modelClass.getDeclaredConstructor().newInstance();
                owner.viewModels.put(modelClass, model);
            }
            return modelClass.cast(model);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + modelClass, e);
        }
    }
}
