<% out.println("debug"); %>
