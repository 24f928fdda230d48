/*
 * Marks an invoice content option and adds nothing to INVOICE_OPTION's id and name.
 */
package brarilia.protocol;

public class INVOICE_CONTENT extends INVOICE_OPTION {
}
