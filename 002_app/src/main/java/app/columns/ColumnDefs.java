/*
 * Shared column definitions; ALL holds only the name and service columns, leaving IN_USE out.
 */
package app.columns;

public interface ColumnDefs
{
  ColumnConfig NAME = new ColumnConfig("name", 220, 2, String.class);
  ColumnConfig SERVICE = new ColumnConfig("service", 120, 2, String.class);
  ColumnConfig IN_USE = new ColumnConfig("inUse", 40, 0, String.class);

  ColumnConfig[] ALL = new ColumnConfig[]
      {
          NAME, SERVICE
      };
}
