/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.agent.officehours;

public class AccessTag {
}
