// Stand-in for the architecture library's Function: a(input) gives the output.
package a.c.a.c;

public interface a_2<I, O> {
    O a(I input);
}
