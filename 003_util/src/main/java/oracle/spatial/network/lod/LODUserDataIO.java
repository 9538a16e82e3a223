package oracle.spatial.network.lod;

import oracle.spatial.network.ds.DbDataSource;

/**
 * Reads one category of user data onto the nodes and links of loaded partitions. The network IO
 * hands each reader named in the LOD configuration its data source and category, then calls
 * readUserData for each partition it loads.
 */
public interface LODUserDataIO {
  void readUserData(LogicalPartition partition);

  void setDataSource(DbDataSource dataSource);

  void setCategoryId(int categoryId);
}
