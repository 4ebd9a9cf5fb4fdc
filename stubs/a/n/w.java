// Stand-in for the lifecycle library's ViewModel.
package a.n;

public abstract class w {
}
