/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package ricky.easybrowser.page.tab;

public class AdBlockInitSuccessEvent {
}
