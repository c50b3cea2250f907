// Host stand-in (application server): a form handler whose submission runs inside a transaction
// (the request pipeline demarcates it from beforeSet to the end of the handle method).
package atg.droplet;

public class TransactionalFormHandler extends GenericFormHandler {
}
