/*
 * Forwards persist and find unchanged to the EntityManager given at construction; it keeps no
 * other state.
 */
package jp.fenralio.lib.jpa.dbaccess;

import jakarta.persistence.EntityManager;

/** EntityManagerWrapper that delegates to an EntityManager. */
public class EntityManagerWrapperImpl implements EntityManagerWrapper {

  /**
   * EntityManager to delegate to.
   */
  private final EntityManager entityManager;

  /**
   * The argument is not checked, so a null manager fails only on the first persist or find.
   */
  public EntityManagerWrapperImpl(EntityManager entityManager) {
    this.entityManager = entityManager;
  }

  @Override
  public void persist(Object entity) {
    entityManager.persist(entity);
  }

  @Override
  public <T> T find(Class<T> entityClass, Object primaryKey) {
    return entityManager.find(entityClass, primaryKey);
  }

}
