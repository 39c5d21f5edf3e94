/*
 * Declares an empty class with no fields, constructors or methods.
 */
package app.calllog.ui;

public class EmptyCallLogStub {
}
