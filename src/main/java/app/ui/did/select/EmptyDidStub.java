/*
 * Declares an empty class with no fields, constructors or methods.
 */
package app.ui.did.select;

public class EmptyDidStub {
}
