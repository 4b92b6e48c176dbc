/*
 * Starts a Spring context from the caller's configuration plus the imported library configuration.
 * It stores one entity with a commit and another with a rollback, then reads both ids back to
 * check that only the committed one remains. Each store call runs its own transaction through
 * initTransaction.
 */
package jp.fenralio.splib.jpa.entitymanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import java.util.Map;

import jp.fenralio.lib.jpa.dbaccess.EntityManagerWrapper;
import jp.fenralio.splib.jpa.config.SplibJpaConfig;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;

/** Tests DbAccessManagerWithSpringJpa as a caller's application joins it. */
public class DbAccessManagerWithSpringJpaTest {

  /** The caller's settings. */
  @Configuration
  @Import(SplibJpaConfig.class)
  static class CallerConfig {
    @Bean
    LocalContainerEntityManagerFactoryBean entityManagerFactory() {
      LocalContainerEntityManagerFactoryBean emf = new LocalContainerEntityManagerFactoryBean();
      // Named in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it alive after the last connection
      // closes, so data stored by one transaction is still there for the later reads.
      emf.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:test;DB_CLOSE_DELAY=-1"));
      emf.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
      emf.setPackagesToScan("jp.fenralio.splib.jpa.entitymanager");
      // Hibernate creates the Item table at startup from the scanned entity.
      emf.setJpaPropertyMap(Map.of("hibernate.hbm2ddl.auto", "create"));
      return emf;
    }
  }

  /** An entity to store. */
  @Entity
  public static class Item {
    /** Id. */
    @Id
    public Long id;
  }

  /**
   * Persists an Item with the given id in a fresh transaction, then commits it when the flag is
   * true or rolls it back when false.
   */
  private static void store(DbAccessManagerWithSpringJpa manager, long id, boolean commit) {
    EntityManagerWrapper em = manager.initTransaction();
    Item item = new Item();
    item.id = id;
    em.persist(item);
    if (commit) {
      manager.commitTransaction(em);
    } else {
      manager.rollbackTransaction(em);
    }
  }

  @Test
  public void commitKeepsWorkAndRollbackDiscardsIt() {
    try (AnnotationConfigApplicationContext ctx =
        new AnnotationConfigApplicationContext(CallerConfig.class)) {
      store(ctx.getBean(DbAccessManagerWithSpringJpa.class), 1, true);
      store(ctx.getBean(DbAccessManagerWithSpringJpa.class), 2, false);
      EntityManagerWrapper reader = ctx.getBean(DbAccessManagerWithSpringJpa.class).getEntityManager();
      assertNotNull(reader.find(Item.class, 1L));
      // Id 2 was rolled back, so find returns null for it.
      assertNull(reader.find(Item.class, 2L));
    }
  }

}
