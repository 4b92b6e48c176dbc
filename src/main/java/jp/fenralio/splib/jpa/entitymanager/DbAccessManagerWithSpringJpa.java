/*
 * Prototype-scoped Spring bean that runs DbAccessManager transactions through Spring's JPA
 * transaction support. innerInitTransaction builds a JpaTransactionManager from the injected
 * factory, opens a transaction and keeps its status in fields. commitTransaction and
 * rollbackTransaction then finish that stored status, so init must run first on the same instance.
 * Prototype scope gives each injection point its own instance, and so its own manager and status.
 */
package jp.fenralio.splib.jpa.entitymanager;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceContext;

import jp.fenralio.lib.jpa.dbaccess.DbAccessManager;
import jp.fenralio.lib.jpa.dbaccess.EntityManagerWrapper;
import jp.fenralio.lib.jpa.dbaccess.EntityManagerWrapperImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * DbAccessManager class for Spring Framework with Jpa Function.
 */
@Component
@Scope("prototype")
public class DbAccessManagerWithSpringJpa extends DbAccessManager {

  /**
   * EntityManager to access DB.
   */
  @PersistenceContext
  private EntityManager entityManager;

  /**
   * EntityManagerFactory.
   */
  @Autowired
  private EntityManagerFactory emf;

  /**
   * JpaTransactionManager.
   */
  private JpaTransactionManager tm;
  
  /**
   * TransactionStatus.
   */
  private TransactionStatus status;
  
  @Override
  protected EntityManager getOriginalEntityManager() {
    return entityManager;
  }

  public EntityManagerWrapper getEntityManager() {
    // Each call makes a new wrapper around the same injected EntityManager.
    return new EntityManagerWrapperImpl(entityManager);
  }

  public JpaTransactionManager getTransactionManager() {
    return tm;
  }

  /**
   * Initialize the transaction.
   */
  @Override
  protected EntityManagerWrapper innerInitTransaction(EntityManagerWrapper entityManager) {
    // A new manager is built on every init, replacing any earlier one.
    tm = new JpaTransactionManager(emf);

    DefaultTransactionDefinition td = new DefaultTransactionDefinition();
    td.setName("transaction");
    // 伝播行動 必須
    td.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);

    // With REQUIRED, this joins a transaction already bound to the thread or else starts a new
    // one.
    status = tm.getTransaction(td);

    // The wrapper passed in is returned unchanged.
    return entityManager;
  }

  /**
   * Commit the transaction.
   */
  @Override
  public void commitTransaction(EntityManagerWrapper entityManager) {
    // The argument is ignored, and tm is null until init has run.
    tm.commit(status);
  }

  /**
   * Rollback the transaction.
   */
  @Override
  public void rollbackTransaction(EntityManagerWrapper entityManager) {
    tm.rollback(status);
  }

}
