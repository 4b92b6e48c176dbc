package jp.fenralio.lib.jpa.dbaccess;

/** The JPA work a caller does through an EntityManager. */
public interface EntityManagerWrapper {

  void persist(Object entity);

  <T> T find(Class<T> entityClass, Object primaryKey);

}
