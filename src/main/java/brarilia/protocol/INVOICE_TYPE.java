/*
 * Marks an invoice type option and adds nothing to INVOICE_OPTION's id and name.
 */
package brarilia.protocol;

public class INVOICE_TYPE extends INVOICE_OPTION {
}
