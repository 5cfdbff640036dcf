package de.welvalor.jta.plugin;

/**
 * One address book entry: a description, a host name and a port.
 */
class ServerAddress {

  String description, address;
  int port;

  /**
   * The port is given as typed; anything that is not a number becomes -1.
   */
  public ServerAddress(String description, String address, String port) {
    this.description = description;
    this.address = address.trim();
    try {
      this.port = Integer.parseInt(port.trim());
    } catch (NumberFormatException e) {
      this.port = -1;
    }
  }

  public String getDescription() {
    return description;
  }

  public String getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  /**
   * The line ConnectionDialog writes to and reads from the address book:
   * description, address and port separated by tabs.
   */
  public String toString() {
    return description + "\t" + address + "\t" + port;
  }
}
