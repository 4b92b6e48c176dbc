/*
 * Subclasses supply the EntityManager, a setup hook and the commit and rollback steps;
 * initTransaction joins the first two.
 */
package jp.fenralio.lib.jpa.dbaccess;

import jakarta.persistence.EntityManager;

/** Manages DB access through one transaction. */
public abstract class DbAccessManager {

  protected abstract EntityManager getOriginalEntityManager();

  protected abstract EntityManagerWrapper innerInitTransaction(
      EntityManagerWrapper entityManager);

  public abstract void commitTransaction(EntityManagerWrapper entityManager);

  public abstract void rollbackTransaction(EntityManagerWrapper entityManager);

  /**
   * Initialize the transaction.
   */
  public EntityManagerWrapper initTransaction() {
    // Each call builds a new wrapper; callers commit or roll back whatever the hook returns, which
    // need not be this wrapper.
    return innerInitTransaction(new EntityManagerWrapperImpl(getOriginalEntityManager()));
  }

}
