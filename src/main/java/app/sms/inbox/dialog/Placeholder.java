/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package app.sms.inbox.dialog;

public class Placeholder {
}
